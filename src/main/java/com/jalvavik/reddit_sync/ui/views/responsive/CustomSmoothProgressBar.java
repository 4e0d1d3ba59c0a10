/*
 * A SmoothProgressBar that takes its colour from AccentColors as soon as it is built.
 * applyDefaultColor and applyColor both hand a colour to b and are the hooks that subclasses
 * override.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;

import bs.AccentColors;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class CustomSmoothProgressBar extends SmoothProgressBar {
    public CustomSmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyDefaultColor();
    }

    public CustomSmoothProgressBar(Context context) {
        super(context);

        applyDefaultColor();
    }

    public void applyDefaultColor() {
        b(AccentColors.getProgressColor());
    }

    public void applyColor(int color) {
        // The given colour is first tinted by AccentColors, not applied as is.
        b(AccentColors.getTintedColor(color));
    }
}
