/*
 * Drawer panel container that paints its background with the card color at construction and again
 * after every theme change. It also sizes itself to a fraction of the screen width whenever
 * DrawerLayout params are assigned, choosing the fraction from the drawer gravity and from whether
 * the device is a tablet.
 */
package com.jalvavik.reddit_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import app.sidebar.AboutPanelView;
import app.ui.common.DeviceUtils;
import app.ui.common.MonetColors;
import app.util.ScreenDimensions;
import app.util2.AppLog;

public class DrawerContentFrameLayout extends AboutPanelView {
    public DrawerContentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyBackgroundColor();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        applyBackgroundColor();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        AppLog.logDebug("PARAMS: " + params);
        // Params of any other type are passed to super and left unchanged.
        final boolean paramsEquals = params instanceof DrawerLayout.LayoutParams;
        AppLog.logDebug("PARAMS EQUALS: " + paramsEquals);

        if (paramsEquals) {
            final int gravity = ((DrawerLayout.LayoutParams) params).gravity;

            // Exact equality is used, so only Gravity.START and Gravity.END resize. Gravity.LEFT
            // or RIGHT keep their width. START gets 40% on tablets and 80% on phones; END gets 50%
            // and 85%.
            if (gravity == Gravity.START) {
                if (DeviceUtils.isTablet()) {
                    // Truncates toward zero. For example, a phone 1080 px wide gets 1080 × 0.8 =
                    // 864 px at START. The same params object is mutated after it has already been
                    // passed to super.
                    params.width = (int) (ScreenDimensions.getScreenWidth() * 0.4f);
                } else {
                    params.width = (int) (ScreenDimensions.getScreenWidth() * 0.8f);
                }
            } else if (gravity == Gravity.END) {
                if (DeviceUtils.isTablet()) {
                    params.width = (int) (ScreenDimensions.getScreenWidth() * 0.5f);
                } else {
                    params.width = (int) (ScreenDimensions.getScreenWidth() * 0.85f);
                }
            }
        }
    }

    private void applyBackgroundColor() {
        setBackgroundColor(MonetColors.cardColor());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
