/*
 * Floating action button whose background tint, icon color filter and ripple color all come from
 * MonetColors, applied at construction, after every icon change and on each onThemeChanged call.
 */
package com.jalvavik.reddit_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.common.MonetColors;

import themeListeners.ThemeAware;

public class MonetFab extends FloatingActionButton implements ThemeAware {

    public MonetFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
        this.setBackgroundTintList(ColorStateList.valueOf(MonetColors.headerColor()));
        this.setColorFilter(MonetColors.iconTint());
        this.setRippleColor(MonetColors.dividerColor());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Runs after the superclass has set the new drawable, so each newly set icon is shown with
        // the current Monet colors.
        applyTheme();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
