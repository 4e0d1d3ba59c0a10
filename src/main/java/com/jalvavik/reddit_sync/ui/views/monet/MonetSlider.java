/*
 * A Material RangeSlider colored from MonetColors by applyTheme, which runs at construction and on
 * each onThemeChanged call. Thumb and active track use the link color, the halo uses the link
 * color at alpha 127, and the inactive track uses a card and text blend.
 */
package com.jalvavik.reddit_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.slider.RangeSlider;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import themeListeners.ThemeAware;

public class MonetSlider extends RangeSlider implements ThemeAware {
    public MonetSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTheme();
    }

    public void applyTheme() {
        int linkColor = MonetColors.linkColor();

        int lighter = ColorUtils.blendARGB(MonetColors.cardColor(), MonetColors.textColor(), 0.8f);
        int medium = ColorUtils.blendARGB(MonetColors.cardColor(), MonetColors.textColor(), 0.5f);
        // The ratio is the text color's weight, so the inactive track color used below is 70% text
        // color over 30% card color.
        int darker = ColorUtils.blendARGB(MonetColors.cardColor(), MonetColors.textColor(), 0.7f);

        setThumbTintList(ColorStateList.valueOf(linkColor));
        setTrackActiveTintList(ColorStateList.valueOf(linkColor));

        setHaloTintList(ColorStateList.valueOf(ColorUtils.setAlphaComponent(linkColor, 127)));

        setTrackInactiveTintList(ColorStateList.valueOf(darker));

        setLabelBehavior(2);

        setTickVisible(false);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
