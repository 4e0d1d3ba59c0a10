/*
 * Image button that shows the next-arrow icon, scaled down to fit without enlarging, with the tint
 * from AbstractRedditButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class NextButton extends AbstractRedditButton {

    public NextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs inside the base constructor after the attributes are read, so getTintColor sees the
     * configured key.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_navigate_next_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }
}
