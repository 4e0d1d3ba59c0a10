/*
 * Image button showing a downward arrow whose colour filter marks whether the item is downvoted.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class DownvoteButton extends AbstractRedditButton {

    public DownvoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_arrow_downward_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts every button in the not-downvoted colour.
        setDownvoted(false);
    }

    /**
     * True applies a fixed highlight filter; false restores the normal tint, which still honours
     * the base class key and night mode.
     */
    public void setDownvoted(boolean downvoted) {
        if(downvoted) {
            setColorFilter(ColorFilterCache.getColorFilter(0xFF9494FF));
        } else {
            setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
        }
    }
}
