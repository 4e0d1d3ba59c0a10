/*
 * Fills the four view fields of PreferenceWrapperFragment from an inflated layout and clears them
 * again on unbind. Each lookup fails if its id is missing or if the view has a different type.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.sections.preferences.toolbar.PreferencesSmallSubredditToolbarView;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomAppBarLayout;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomCoordinatorLayout;

import butterknife.internal.Utils;

public class PreferenceWrapperFragment_ViewBinding implements Unbinder {
    private PreferenceWrapperFragment target;

    public PreferenceWrapperFragment_ViewBinding(PreferenceWrapperFragment target, View source) {
        this.target = target;

        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", CustomCoordinatorLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", CustomAppBarLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MaterialYouToolbar.class);
        target.mPreferencesSmallSubredditToolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar_small, "field 'mPreferencesSmallSubredditToolbarView'", PreferencesSmallSubredditToolbarView.class);
    }

    @Override
    public void unbind() {
        PreferenceWrapperFragment target = this.target;
        // The target is nulled before the fields are cleared, so a second unbind on the same
        // binding throws instead of clearing anything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mCoordinatorLayout = null;
        target.mAppBarLayout = null;
        target.mToolbar = null;
        target.mPreferencesSmallSubredditToolbarView = null;
    }
}
