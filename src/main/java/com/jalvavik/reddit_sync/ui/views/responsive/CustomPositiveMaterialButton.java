/*
 * A MaterialButton for primary actions that is filled with the system's dynamic accent color. The
 * text color is chosen by contrast against that fill. Both constructors apply it for the current
 * night mode.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import app.util.NightModeHelper;

import app.util.ColorUtils;

public class CustomPositiveMaterialButton extends MaterialButton {
    public CustomPositiveMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(NightModeHelper.isNightModeOn());
    }

    public void applyTheme(boolean night) {
        // android.R.color.system_accent1_100 is a dynamic-color resource that exists only from API
        // 31.
        int accent = getContext().getColor(android.R.color.system_accent1_100);
        setBackgroundColor(accent);
        // Uses white text when ColorUtils judges the accent dark for this mode, and black
        // otherwise.
        setTextColor(ColorUtils.isDarkColor(accent, night) ? Color.WHITE : Color.BLACK);
        setAllCaps(false);
    }

    public CustomPositiveMaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme(NightModeHelper.isNightModeOn());
    }
}
