/*
 * Icon button showing the explore drawable, tinted with the icon color from BaseIconButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class ExploreButton extends BaseIconButton {
    public ExploreButton(Context context) {
        super(context);
    }

    public ExploreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Extends the base styling: sets the drawable, keeps it inside the bounds with CENTER_INSIDE,
     * and tints it through ColorFilterCache with getIconColor().
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_explore_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }

}
