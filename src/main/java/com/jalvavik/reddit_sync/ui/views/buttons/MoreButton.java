/*
 * Image button showing a vertical overflow icon, with a second tint path used when a badge
 * drawable is present.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class MoreButton extends AbstractRedditButton {

    GradientDrawable badgeDrawable;

    public MoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_more_vert_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    /**
     * With a badge set, a fixed filter is used whatever the night flag; otherwise the colour comes
     * from getFilterColor, so the tinted flag and the key still decide it.
     */
    public void updateTint(boolean night) {
        if (badgeDrawable != null) {
            setColorFilter(ColorFilterCache.getColorFilter(0xFFFFFFFF));
        } else {
            setColorFilter(ColorFilterCache.getColorFilter(getFilterColor(night)));
        }
    }
}
