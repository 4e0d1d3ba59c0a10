/*
 * Frame layout that, once attached to a window, reserves room at its bottom for the activity's
 * bottom navigation. It pads its bottom by 80dp only when the navigation view is found by id,
 * SyncBottomNavigationView.shouldShowBottomNavigation() is true and the navigationBottomHide
 * setting is off.
 */
package com.jalvavik.reddit_sync.ui.views.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.util.ActivityUtils;
import app.util.DensityUtils;

import app.util2.AppLog;

public class PostsFragmentFrameLayout extends FrameLayout {

    @SuppressWarnings("unused")
    public PostsFragmentFrameLayout(@NonNull Context context, @Nullable @SuppressWarnings("unused") AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Padding is only ever set here, never cleared, so padding applied on an earlier attach stays
     * if the conditions later turn false.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Look up the bottom navigation in the activity
        BottomNavigationView bottomNavigationView = ActivityUtils.getActivity(getContext()).findViewById(R.id.navigation);

        AppLog.logDebugTagged("BOTTOM", "Bottom nav:" + bottomNavigationView);

        // Only when the bottom nav is present and shown
        if (bottomNavigationView != null && SyncBottomNavigationView.shouldShowBottomNavigation()) {
            // setPadding replaces all four sides, so any left, top or right padding from the
            // layout becomes 0.
            if (!SettingsSingleton.getCurrentSettings().navigationBottomHide) {
                // Add padding for the bottom navigation view
                setPadding(
                        0,
                        0,
                        0,
                        DensityUtils.dpToPx(80)
                );
            }
        }
    }
}
