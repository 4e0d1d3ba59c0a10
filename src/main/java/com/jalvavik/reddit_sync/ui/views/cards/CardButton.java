/*
 * Image view used as a card action button, with a ripple background and a tint that follows night
 * mode: updateTint picks one of two fixed colors depending on whether night mode is on.
 */
package com.jalvavik.reddit_sync.ui.views.cards;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

import app.util.NightModeHelper;

public class CardButton extends AppCompatImageView {

    public CardButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.drawable.button_ripple);
        setScaleType(ScaleType.CENTER_INSIDE);
        updateTint();
    }

    /**
     * Night mode is read on each call, so the tint changes only when this is called again.
     */
    public void updateTint() {
        setColorFilter(ColorFilterCache.getColorFilter(NightModeHelper.isNightModeOn() ? 0xff777777 : 0xff9a9a9a));
    }
}
