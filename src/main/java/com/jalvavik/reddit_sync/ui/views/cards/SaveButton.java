/*
 * Card bookmark button that remembers its saved state so its look can be rebuilt. setSaved stores
 * the flag, then applies either a fixed saved color with the filled icon or the night-mode tint
 * with the outline icon. A configuration change replays setSaved with the stored flag.
 */
package com.jalvavik.reddit_sync.ui.views.cards;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

import app.util.DensityUtils;

public class SaveButton extends CardButton {
    /**
     * Last value passed to setSaved, read back when the configuration changes.
     */
    boolean saved;

    public SaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setSaved(false);
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
        if (saved) {
            setColorFilter(ColorFilterCache.getColorFilter(0xffebca3f));
            setImageResource(R.drawable.outline_bookmark_24);
            setScaleType(ScaleType.CENTER_INSIDE);
        } else {
            updateTint();
            setImageResource(R.drawable.outline_bookmark_border_24);
            setScaleType(ScaleType.CENTER_INSIDE);
        }

        // 5 dp converted to pixels for the current density, applied on every call in both states.
        int padding = DensityUtils.dpToPx(5);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the stored state so the unsaved tint is recomputed from the current night-mode
        // setting.
        setSaved(saved);
    }
}
