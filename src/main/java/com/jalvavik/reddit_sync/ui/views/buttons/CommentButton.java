/*
 * Image button that shows the comments outline icon, scaled down to fit without enlarging, with
 * the tint from AbstractRedditButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class CommentButton extends AbstractRedditButton {

    public CommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs inside the base constructor after the attributes are read, so getTintColor sees the
     * configured key.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.outline_comments);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }
}
