/*
 * Upward-arrow image button whose tint shows vote state: setUpvoted switches between a fixed ARGB
 * color and the inherited tint color, both through the shared filter cache. applyStyle starts it
 * in the not-upvoted state.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class UpvoteButton extends AbstractRedditButton {
    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_arrow_upward_white_24dp);
        setScaleType(ScaleType.CENTER_INSIDE);
        setUpvoted(false);
    }

    /**
     * Only the color filter changes here; the arrow icon stays the same in both states.
     */
    public void setUpvoted(boolean upvoted) {
        if (upvoted) {
            setColorFilter(ColorFilterCache.getColorFilter(0xffff7500));
        } else {
            setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
        }
    }

    public UpvoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
