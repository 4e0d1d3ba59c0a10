/*
 * Binds CasualActivity's view fields from an inflated view tree and clears them again on unbind.
 * The app bar, bottom navigation and video helper are required. The panel, drawer, sidebar and
 * navigation rail are optional and stay null when the layout lacks them, which is why
 * CasualActivity null-checks them.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.view.View;

import butterknife.Unbinder;

import app.sidebar.AboutPanelView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.app_bars.PostsAppBarLayout;
import com.jalvavik.reddit_sync.ui.views.drawer.SyncDrawerLayout;
import com.jalvavik.reddit_sync.ui.views.main.SyncBottomNavigationView;
import com.jalvavik.reddit_sync.ui.views.main.SyncNavigationRailView;
import com.jalvavik.reddit_sync.ui.views.panel.CustomPanelLayout;
import com.jalvavik.reddit_sync.ui.views.video.VideoHelperView;

import butterknife.internal.Utils;

public class CasualActivity_ViewBinding implements Unbinder {
    private CasualActivity target;

    /**
     * Required lookups throw if the id is missing or has the wrong type; optional ones leave the
     * field null when the id is absent.
     */
    public CasualActivity_ViewBinding(CasualActivity target, View source) {
        this.target = target;

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", PostsAppBarLayout.class);
        target.panel = Utils.findOptionalViewAsType(source, R.id.overlapping_panels, "field 'panel'", CustomPanelLayout.class);
        target.drawer = Utils.findOptionalViewAsType(source, R.id.drawer, "field 'drawer'", SyncDrawerLayout.class);
        target.sidebarLayout = Utils.findOptionalViewAsType(source, R.id.end_panel, "field 'sidebarLayout'", AboutPanelView.class);
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'bottomNavigationView'", SyncBottomNavigationView.class);
        target.navigationRail = Utils.findOptionalViewAsType(source, R.id.navigation_rail, "field 'navigationRail'", SyncNavigationRailView.class);
        target.videoHelperView = Utils.findRequiredViewAsType(source, R.id.video_helper, "field 'videoHelperView'", VideoHelperView.class);
    }

    @Override
    public void unbind() {
        CasualActivity target = this.target;
        // unbind is single-use: the first call clears target, and any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarLayout = null;
        target.panel = null;
        target.drawer = null;
        target.sidebarLayout = null;
        target.bottomNavigationView = null;
        target.navigationRail = null;
        target.videoHelperView = null;
    }
}
