/*
 * Fills a frame layout's background with the card color from MonetColors when it is inflated. It
 * fills it again on each onThemeChanged call, so a theme switch repaints it without recreating the
 * view.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;

import themeListeners.ThemeAware;

public class ContentFrameLayout extends FrameLayout implements ThemeAware {
    public ContentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.cardColor());
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
    }
}
