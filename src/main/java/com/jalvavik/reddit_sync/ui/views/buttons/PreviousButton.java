/*
 * Image button that draws a previous-arrow icon, centered without upscaling, and tints it with the
 * cached color filter for the tint color inherited from AbstractRedditButton, after the base style
 * is applied.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class PreviousButton extends AbstractRedditButton {
    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_navigate_previous_white_24dp);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    public PreviousButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
