/*
 * A SwipeRefreshLayout whose spinner uses the Monet link color for all three scheme colors on the
 * Monet background color; both are reapplied on theme change.
 */
package com.jalvavik.reddit_sync.ui.views.monet;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.common.MonetColors;

import app.util.ConnectionUtils;
import app.util.DensityUtils;

import themeListeners.ThemeAware;

public class MonetSwipeRefreshLayout extends SwipeRefreshLayout implements ThemeAware {

    public MonetSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTheme();

        // The spinner starts 48dp above the top edge, out of sight, and rests 8dp below it while
        // refreshing; false turns off spinner scaling.
        setProgressViewOffset(
                false,
                DensityUtils.dpToPx(-48),
                DensityUtils.dpToPx(8)
        );
    }

    public void applyTheme() {
        int linkColor = MonetColors.linkColor();
        setColorSchemeColors(linkColor, linkColor, linkColor);
        setProgressBackgroundColorSchemeColor(MonetColors.backgroundColor());
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Reports the view as disabled whenever ConnectionUtils.isConnected returns false, so the pull
     * gesture is ignored without changing the stored enabled flag.
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && ConnectionUtils.isConnected(getContext());
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }
}
