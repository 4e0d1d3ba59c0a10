/*
 * MainActivity_ViewBinding fills MainActivity's view fields from a root view. The app bar, bottom
 * navigation and video helper are looked up as required views, and a missing one makes
 * findRequiredViewAsType throw. The panel, drawer, sidebar and rail are optional and stay null
 * when the chosen layout lacks them, which is why MainActivity null-checks them. unbind clears
 * every field and the stored target.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import app.sidebar.AboutPanelView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.app_bars.PostsAppBarLayout;
import com.jalvavik.reddit_sync.ui.views.drawer.SyncDrawerLayout;
import com.jalvavik.reddit_sync.ui.views.main.SyncBottomNavigationView;
import com.jalvavik.reddit_sync.ui.views.main.SyncNavigationRailView;
import com.jalvavik.reddit_sync.ui.views.panel.CustomPanelLayout;
import com.jalvavik.reddit_sync.ui.views.video.VideoHelperView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", PostsAppBarLayout.class);
        // Optional lookups return null instead of failing, because only some of MainActivity's
        // layouts contain these views.
        target.panel = Utils.findOptionalViewAsType(source, R.id.overlapping_panels, "field 'panel'", CustomPanelLayout.class);
        target.drawer = Utils.findOptionalViewAsType(source, R.id.drawer, "field 'drawer'", SyncDrawerLayout.class);
        target.sidebarLayout = Utils.findOptionalViewAsType(source, R.id.end_panel, "field 'sidebarLayout'", AboutPanelView.class);
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'bottomNavigationView'", SyncBottomNavigationView.class);
        target.navigationRail = Utils.findOptionalViewAsType(source, R.id.navigation_rail, "field 'navigationRail'", SyncNavigationRailView.class);
        target.videoHelperView = Utils.findRequiredViewAsType(source, R.id.video_helper, "field 'videoHelperView'", VideoHelperView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing the
        // fields twice.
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
