/*
 * Icon button showing the casual drawable, with the icon color from BaseIconButton applied as a
 * color filter.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class SubredditButton extends BaseIconButton {
    public SubredditButton(Context context) {
        super(context);
    }

    public SubredditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Base styling runs before the drawable, the scale-down-only CENTER_INSIDE fit and the
     * getIconColor() filter are applied.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_casual_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
