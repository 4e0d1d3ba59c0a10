/*
 * A star icon on BaseSubButton that switches between an outline star and a filled star. init
 * starts in the outline look, the same as showUnstarred. Each switch also sets the centred scale
 * type again and a tint from getTintColor through ColorFilterCache, so the tint stays the same
 * after the image changes.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import graphics.cache.ColorFilterCache;

import com.jalvavik.reddit_sync.R;

public class FavSubButton extends BaseSubButton {
    public FavSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        setImageResource(R.drawable.ic_star_border_black_24dp);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    public void showUnstarred() {
        setImageResource(R.drawable.ic_star_border_black_24dp);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    public void showStarred() {
        setImageResource(R.drawable.ic_star_white_24dp);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }
}
