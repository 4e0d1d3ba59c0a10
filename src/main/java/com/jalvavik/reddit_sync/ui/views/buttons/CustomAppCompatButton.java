/*
 * Image view that colour-filters its content by night mode, once at construction and again
 * whenever tintForTheme is called.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import graphics.cache.ColorFilterCache;

import app.util.NightModeHelper;

public class CustomAppCompatButton extends AppCompatImageView {


    public CustomAppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        tintForTheme(NightModeHelper.isNightModeOn());
    }

    /**
     * Uses the flag passed in, not the current mode.
     */
    public void tintForTheme(boolean night) {
        setColorFilter(ColorFilterCache.getColorFilter(night ? 0xFFFFFFFF : 0xFF000000));
    }
}
