/*
 * Image button that draws an outlined dashboard icon, centered without upscaling, and tints it
 * with the cached color filter for the inherited tint color after the base style is applied.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class ViewModeButton extends AbstractRedditButton {
    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.bottom_nav_outline_dashboard_24);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    public ViewModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
