/*
 * An eye icon on BaseSubButton whose tint the caller switches. init applies getTintColor, and
 * applyDimmedTint and applyAccentTint replace it with fixed colour values from ColorFilterCache.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import graphics.cache.ColorFilterCache;

import com.jalvavik.reddit_sync.R;

public class WatchSubButton extends BaseSubButton {
    public WatchSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        setImageResource(R.drawable.ic_remove_red_eye_white_24dp);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    public void applyDimmedTint() {
        // Only the colour filter changes; the drawable and scale type set in init stay the same.
        setColorFilter(ColorFilterCache.getColorFilter(-6534836));
    }

    public void applyAccentTint() {
        setColorFilter(ColorFilterCache.getColorFilter(-11042247));
    }
}
