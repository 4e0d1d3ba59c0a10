/*
 * Hosts a Material linear progress indicator that is built in code, made indeterminate and added
 * as a child of this FrameLayout. Its colors are blends of the Monet toolbar and link colors,
 * recomputed by applyTheme at construction and on each onThemeChanged call.
 */
package com.jalvavik.reddit_sync.ui.views.monet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.ui.common.MonetColors;

import app.util.NightModeHelper;

import androidx.core.graphics.ColorUtils;

import themeListeners.ThemeAware;

public class MonetLinearProgressIndicator extends FrameLayout implements ThemeAware {

    LinearProgressIndicator indicator;

    public MonetLinearProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.indicator = new LinearProgressIndicator(getContext());

        // Must come after the indicator is created, because applyTheme sets colors on it.
        applyTheme();

        indicator.setIndeterminate(true);
        indicator.setIndeterminateAnimationType(0);

        addView(indicator);
    }

    private void applyTheme() {
        int linkColor = MonetColors.linkColor();
        int toolbarColor = MonetColors.toolbarColor();
        int light = linkColor;
        // The ratio is the link color's weight: 0.8 gives 80% link and 20% toolbar color, 0.6
        // gives 60/40 and 0.4 gives 40/60, so each shade moves further toward the toolbar color.
        int medium = ColorUtils.blendARGB(toolbarColor, linkColor, 0.8f);
        int dark = ColorUtils.blendARGB(toolbarColor, linkColor, 0.6f);
        int darkest = ColorUtils.blendARGB(toolbarColor, linkColor, 0.4f);

        // Three colors go to the indicator, and only the first depends on night mode: it becomes
        // the 80% blend instead of the pure link color.
        indicator.setIndicatorColor(NightModeHelper.isNightModeOn() ? medium : light, dark, darkest);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }
}
