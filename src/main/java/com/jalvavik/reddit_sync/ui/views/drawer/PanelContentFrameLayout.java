/*
 * Panel container that fills its background with the card color when created and again after each
 * theme change, once the parent's theme handling has run.
 */
package com.jalvavik.reddit_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;

import app.sidebar.AboutPanelView;
import app.ui.common.MonetColors;

public class PanelContentFrameLayout extends AboutPanelView {
    public PanelContentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyBackgroundColor();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        applyBackgroundColor();
    }

    private void applyBackgroundColor() {
        setBackgroundColor(MonetColors.cardColor());
    }
}
