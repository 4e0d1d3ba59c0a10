/*
 * Gives a LinearLayout a partly transparent background, dark in gallery screens or night mode and
 * white otherwise. Its opacity can then be raised with setAlphaFraction but never dropped below
 * the starting alpha.
 */
package com.jalvavik.reddit_sync.ui.views.swipe;

import app.util.NightModeHelper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

public class SwipeLinearLayout extends LinearLayout {
    /**
     * Kept as a field so setAlphaFraction can change this drawable's alpha later without replacing
     * the background.
     */
    private ColorDrawable background;

    public SwipeLinearLayout(Context context) {
        super(context);

        updateBackground();
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        updateBackground();
    }

    void updateBackground() {
        if (getContext() instanceof CasualGalleryActivity) {
            background = new ColorDrawable(0xFF212121);
        } else if (NightModeHelper.isNightModeOn()) {
            background = new ColorDrawable(0xFF212121);
        } else {
            background = new ColorDrawable(0xFFFFFFFF);
        }

        // The starting alphas must stay equal to the values in getMinAlpha, because that method
        // sets the lower bound for setAlphaFraction.
        if ((getContext() instanceof CasualGalleryActivity) || NightModeHelper.isNightModeOn()) {
            background.setAlpha(143);
        } else {
            background.setAlpha(175);
        }

        setBackgroundDrawable(background);
    }

    private int getMinAlpha() {
        if ((getContext() instanceof CasualGalleryActivity) || NightModeHelper.isNightModeOn()) {
            return 143;
        } else {
            return 175;
        }
    }

    /**
     * Maps a 0 to 1 fraction onto 0 to 255 and keeps the resting alpha as a floor. In day mode,
     * 0.5 gives 127, so 175 is used; 1.0 gives 255, fully opaque.
     */
    public void setAlphaFraction(float fraction) {
        int alpha = Math.max(getMinAlpha(), (int) (255 * fraction));
        background.setAlpha(alpha);
    }
}
