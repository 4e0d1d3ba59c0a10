/*
 * Bookmark image button with two looks chosen by setSaved: unsaved shows the outline border icon
 * tinted with the inherited tint color, and saved shows the filled bookmark icon in a fixed ARGB
 * color. applyStyle applies the base style and then forces the unsaved look.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class SaveButton extends AbstractRedditButton {
    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.outline_bookmark_border_24);
        setScaleType(ScaleType.CENTER_INSIDE);
        // Starts unsaved, which sets the same border icon again and applies the tint filter.
        setSaved(false);
    }

    /**
     * Each branch sets filter, icon and scale type together, so any sequence of calls leaves a
     * consistent look.
     */
    public void setSaved(boolean saved) {
        if (saved) {
            setColorFilter(ColorFilterCache.getColorFilter(0xffebca3f));
            setImageResource(R.drawable.outline_bookmark_24);
            setScaleType(ScaleType.CENTER_INSIDE);
        } else {
            setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
            setImageResource(R.drawable.outline_bookmark_border_24);
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }

    public SaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the button takes no layout space.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
