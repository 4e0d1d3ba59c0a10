package com.jalvavik.reddit_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.slider.RangeSlider;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import themeListeners.ThemeAware;

/**
 * Range slider coloured from MonetColors; the theme is applied at construction and on every theme
 * change.
 */
public class MonetSlider extends RangeSlider implements ThemeAware {
    public MonetSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTheme();
    }

    public void applyTheme() {
        int linkColor = MonetColors.linkColor();

        // Blends of the text and card colours at 0.8, 0.5 and 0.7; only the 0.7 blend is passed on
        // below.
        int lighter = ColorUtils.blendARGB(MonetColors.cardColor(), MonetColors.textColor(), 0.8f);
        int medium = ColorUtils.blendARGB(MonetColors.cardColor(), MonetColors.textColor(), 0.5f);
        int darker = ColorUtils.blendARGB(MonetColors.cardColor(), MonetColors.textColor(), 0.7f);

        n0(ColorStateList.valueOf(linkColor));
        u0(ColorStateList.valueOf(linkColor));

        // Same link colour, with a lower alpha.
        A0(ColorStateList.valueOf(ColorUtils.setAlphaComponent(linkColor, 127)));

        C0(ColorStateList.valueOf(darker));

        o0(2);

        z0(false);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
