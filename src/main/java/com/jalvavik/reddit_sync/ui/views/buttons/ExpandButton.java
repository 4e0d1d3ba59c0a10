/*
 * Image button that toggles between expand-more and expand-less icons, with the base class tint.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class ExpandButton extends AbstractRedditButton {

    public ExpandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts in the collapsed, expand-more state.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.ic_expand_more_white_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    /**
     * Only the drawable changes; the colour filter set in applyStyle stays on the view and applies
     * to the new icon.
     */
    public void setExpanded(boolean expanded) {
        if(expanded) {
            setImageResource(R.drawable.ic_expand_less_white_24dp);
        } else {
            setImageResource(R.drawable.ic_expand_more_white_24dp);
        }
    }
}
