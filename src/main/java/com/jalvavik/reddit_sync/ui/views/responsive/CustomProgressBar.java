/*
 * A ProgressBar whose indeterminate spinner is tinted with the header color. The tint is applied
 * for the current night mode on creation and again on each onThemeChanged call.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.ui.common.MonetColors;

import app.util.NightModeHelper;

import themeListeners.ThemeAware;

public class CustomProgressBar extends ProgressBar implements ThemeAware {
    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public void applyTheme() {
        setTintColor(NightModeHelper.isNightModeOn());
    }

    public void setTintColor(boolean night) {
        // SRC_IN keeps the drawable's shape and alpha but replaces every pixel's color with the
        // header color.
        getIndeterminateDrawable().setColorFilter(MonetColors.headerColorFor(night), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
