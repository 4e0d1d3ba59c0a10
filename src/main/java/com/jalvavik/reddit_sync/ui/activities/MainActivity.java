/*
 * MainActivity hosts the main screen, built from fragments found by tag: "posts" in the content
 * wrapper, an optional "messaging" fragment that is hidden and shown in place of posts, a "drawer"
 * fragment in the start panel, and a "TabbedCommentsFragment" in the second pane. setupContentView
 * picks the layout from the device size and the drawer and panel settings. That choice decides
 * which optional bound views exist, so panel, drawer, sidebarLayout and navigationRail may be
 * null, and most methods branch on which one is present. Messaging requests arrive as a
 * "messaging" int extra and are handled after the posts fragment is committed, and again in
 * onNewIntent. The back key runs an ordered cascade in onKeyUp.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.fragments.DrawerFragment;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.TabbedCommentsFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.VerticalPostsFragment;
import com.jalvavik.reddit_sync.ui.views.app_bars.PostsAppBarLayout;
import com.jalvavik.reddit_sync.ui.views.drawer.SyncDrawerLayout;
import com.jalvavik.reddit_sync.ui.views.main.SyncBottomNavigationView;
import com.jalvavik.reddit_sync.ui.views.main.SyncNavigationRailView;
import com.jalvavik.reddit_sync.ui.views.panel.CustomPanelLayout;
import com.jalvavik.reddit_sync.ui.views.video.VideoHelperView;
import com.jalvavik.reddit_sync.workers.ClearCacheWorker;

import app.ads2.AdInitCallback;
import app.ads2.AdsInitializer;
import app.ui.common.DeviceUtils;
import app.ui.common.Toasts;
import app.link.LinkHandler;
import app.link.LinkOpener;
import app.link.UrlClassifier;
import app.net.RequestDispatcher;
import app.ads.request.AdCache;
import app.sidebar.AboutPanelView;
import app.util.ActivityUtils;
import app.util.StartupTasks;
import app.ads2.ConsentManager;
import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;

import themeListeners.FeedHost;
import themeListeners.DrawerHost;
import themeListeners.ThemeHost;
import themeListeners.PostTitleHost;

public class MainActivity extends BaseMaterialActivity implements FeedHost, ThemeHost, DrawerHost, PostTitleHost {

    private static String logTag = "main_activity";
    /**
     * This is the intent extra key used by IntentActivity, HomeActivity and onCreate to pass a URL
     * along.
     */
    public static String linkExtra = "link";

    @BindView(R.id.appbar)
    PostsAppBarLayout appBarLayout;

    @BindView(R.id.navigation)
    public SyncBottomNavigationView bottomNavigationView;

    @BindView(R.id.navigation_rail)
    public SyncNavigationRailView navigationRail;

    @BindView(R.id.overlapping_panels)
    CustomPanelLayout panel;

    @BindView(R.id.drawer)
    SyncDrawerLayout drawer;

    @BindView(R.id.end_panel)
    AboutPanelView sidebarLayout;

    @BindView(R.id.video_helper)
    VideoHelperView videoHelperView;

    /**
     * This holds the messaging section waiting for a MessagingFragment; null means none is
     * pending. It is consumed when the fragment is created, or at once if the fragment already
     * exists.
     */
    Integer pendingMessagingSection;

    /**
     * Set by the first back press when exit confirmation is on, and cleared 1000 ms later by
     * resetBackPressed.
     */
    private boolean backPressedOnce = false;

    /**
     * Returns null both when no fragment has the "drawer" tag and when the tagged fragment is of
     * another type.
     */
    private DrawerFragment findDrawerFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("drawer");
        if (fragment instanceof DrawerFragment) {
            return (DrawerFragment) fragment;
        }
        return null;
    }

    private TabbedCommentsFragment findCommentsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TabbedCommentsFragment");
        if (fragment instanceof TabbedCommentsFragment) {
            return (TabbedCommentsFragment) fragment;
        }
        return null;
    }

    /**
     * The "messaging" extra is removed once it is read, so handling the same intent again, as the
     * deferred call does, does not repeat it. Notification id 1 is cancelled, and the section
     * defaults to 1 when the extra cannot be read as an int.
     */
    private void handleMessagingIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("messaging")) {
            int section = intent.getIntExtra("messaging", 1);
            intent.removeExtra("messaging");
            // Dismiss any notifications
            ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
            // Selection the messaging nav item if available
            if (hasNavigationView()) {
                // The section is stored before selectNavItem so that a MessagingFragment created
                // afterwards by addMessagingFragment opens on that section.
                pendingMessagingSection = section;
                // If already added, show the messages to the user right away
                if (getMessagingFragment() != null) {
                    getMessagingFragment().changeSection(pendingMessagingSection);
                    pendingMessagingSection = null;
                }
                selectNavItem(R.id.menu_messages);
            } else {
                // Otherwise, start a dedicated messaging activity
                MessagingActivity.start(getActivity());
            }
        }
    }

    /**
     * The 300 ms delay lets the freshly committed posts fragment settle before a messaging intent
     * hides it. Any exception, such as when the content wrapper view is not found, is logged
     * instead of thrown.
     */
    private void deferIntentHandling() {
        try {
            MainActivity activity = this;
            findViewById(getContentWrapperId()).postDelayed(() -> activity.handleCurrentIntent(), 300);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public void addDrawerFragment() {
        AppLog.logDebugTagged(logTag, "Adding DrawerFragment");
        // replace with the "drawer" tag swaps out any earlier drawer fragment in start_panel and
        // lets findDrawerFragment locate the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.start_panel, DrawerFragment.newInstance(), "drawer").commit();
    }

    public void addMessagingFragment() {
        AppLog.logDebugTagged(logTag, "Adding MessagingFragment");
        // The pending section is used, or 0 when none is pending, and it is cleared at once so it
        // is not applied twice. The posts fragment is hidden, not removed, so it keeps its state,
        // and the app bar is expanded without animation only after the commit has been applied.
        MessagingFragment fragment = MessagingFragment.newInstance(pendingMessagingSection != null ? pendingMessagingSection : 0);
        pendingMessagingSection = null;
        MainActivity activity = this;
        getSupportFragmentManager().beginTransaction().hide(getPostsFragment()).add(getContentWrapperId(), fragment, "messaging").runOnCommit(() -> activity.showAppBar()).commit();
    }

    public void addPostsFragment(String sr) {
        AppLog.logDebugTagged(logTag, "Adding VerticalPostsFragment");
        MainActivity activity = this;
        // runOnCommit makes intent handling wait until the posts fragment exists, because the
        // messaging path hides that fragment.
        getSupportFragmentManager().beginTransaction().add(getContentWrapperId(), BasePostsFragment.newInstanceWithToolbar(sr, true), "posts").runOnCommit(() -> activity.deferIntentHandling()).commit();
    }

    public void addCommentsFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.second_pane, new TabbedCommentsFragment(), "TabbedCommentsFragment").commit();
    }

    /**
     * The panel takes priority over the drawer. With a drawer, whichever side is open is closed,
     * the start side checked first; nothing is ever opened here.
     */
    public void toggleDrawer() {
        if (panel != null) {
            panel.closePanels();
        } else if (drawer != null) {
            if (drawer.isStartDrawerOpen()) {
                drawer.closeStartDrawer();
            } else if (drawer.isEndDrawerOpen()) {
                drawer.closeEndDrawer();
            }
        }
    }

    /**
     * The rail's selection wins when it exists. With no rail and a hidden bottom bar there is no
     * selection to read, so posts is reported, which makes isPostsSelected true.
     */
    public int getCurrentNavItemId() {
        if (navigationRail != null) {
            return navigationRail.getSelectedItemId();
        } else {
            if (bottomNavigationView.getVisibility() == View.VISIBLE) {
                return bottomNavigationView.getSelectedItemId();
            } else {
                return R.id.menu_posts;
            }
        }
    }

    public int getContentWrapperId() {
        return R.id.content_wrapper;
    }

    /**
     * An expanded panel counts as open; if the panel is absent or collapsed, an existing drawer
     * with either side open counts.
     */
    @Override
    public boolean isDrawerOpen() {
        if (panel != null && panel.isPanelExpanded()) {
            return true;
        } else if (drawer != null) {
            return drawer.isStartDrawerOpen() || drawer.isEndDrawerOpen();
        }
        return false;
    }

    public boolean hasNavigationView() {
        if (navigationRail != null) {
            return true;
        } else {
            return bottomNavigationView.getVisibility() == View.VISIBLE;
        }
    }

    public boolean isMessagingSelected() {
        return getCurrentNavItemId() == R.id.menu_messages;
    }

    public boolean isPostsSelected() {
        return getCurrentNavItemId() == R.id.menu_posts;
    }

    /**
     * Returns false only for a logged-out user, after showing a toast. A second tap on messaging
     * scrolls the list to the top; the first tap creates the fragment; otherwise the existing
     * fragment replaces posts by hide and show.
     */
    @Override
    public boolean showMessages() {
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(getActivity(), R.string.common_generic_error_logged_out);
            return false;
        }

        // Handle the actual messaging toggle
        if (isMessagingSelected()) {
            getMessagingFragment().scrollToTopWithRestore();
            return true;
        } else if (getMessagingFragment() == null) {
            addMessagingFragment();
        } else {
            AppLog.logDebugTagged(logTag, "Showing MessagingFragment");
            getSupportFragmentManager().beginTransaction().hide(getPostsFragment()).show(getMessagingFragment()).commit();
        }
        return true;
    }

    /**
     * In-flight requests are cancelled and a cache-clearing job is queued before the activity
     * finishes.
     */
    @Override
    public void finish() {
        // Cancel all requests
        RequestDispatcher.cancelAllRequests();

        // Clear the cache
        ClearCacheWorker.enqueue(this.getContext());

        // Finish
        super.finish();
    }

    public boolean hasDrawerOrPanel() {
        return panel != null || drawer != null;
    }

    /**
     * Opens the end side, the panel's end panel or the drawer's end drawer, whichever exists.
     */
    public void openDrawer() {
        if (panel != null) {
            panel.openEndPanel();
        } else if (drawer != null) {
            drawer.openEndDrawer();
        }
    }

    public void closeDrawer() {
        if (panel != null) {
            panel.openPanels();
        } else if (drawer != null) {
            drawer.openStartDrawer();
        }
    }

    public void removeDrawerFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("drawer");
        if (fragment instanceof DrawerFragment) {
            AppLog.logDebugTagged(logTag, "Removing DrawerFragment");
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Tapping posts while it is already selected scrolls the feed to the top instead of switching
     * fragments.
     */
    @Override
    public void showPosts() {
        if (isPostsSelected()) {
            getPostsFragment().handleScrollToTop();
            return;
        }
        AppLog.logDebugTagged(logTag, "Showing VerticalPostsFragment");
        getSupportFragmentManager().beginTransaction().hide(getMessagingFragment()).show(getPostsFragment()).commit();
    }

    public void hideSidebar() {
        if (sidebarLayout != null) {
            sidebarLayout.clearAboutFragment();
        }
    }

    public void removeCommentsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TabbedCommentsFragment");
        if (fragment instanceof TabbedCommentsFragment) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * This does nothing when there is no rail and the bottom bar is hidden.
     */
    public void selectNavItem(int id) {
        if (navigationRail != null) {
            navigationRail.setSelectedItemId(id);
        } else {
            if (bottomNavigationView.getVisibility() == View.VISIBLE) {
                bottomNavigationView.setSelectedItemId(id);
            }
        }
    }

    @Override
    protected int getThemeId() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        StartupTasks.onStartup(this, savedInstanceState);
        // The link starts as the default subreddit. A subreddit-page URL in the extra replaces it,
        // so the feed opens there; any other URL is opened with LinkOpener over a feed of the
        // default subreddit. The extra is removed so a recreated activity does not open it again.
        String link = getDefaultSub();
        if (getIntent() != null && getIntent().hasExtra(linkExtra)) {
            String stringExtra = getIntent().getStringExtra(linkExtra);
            getIntent().removeExtra(linkExtra);
            if (UrlClassifier.isSubredditPageUrl(stringExtra)) {
                link = LinkHandler.getSubredditFromLink(stringExtra);
            } else {
                LinkOpener.openLink(getActivity(), stringExtra);
            }
        }

        // If no posts fragment, add the real posts fragment
        if (getPostsFragment() == null) {
            addPostsFragment(link);
        }

        // If no nav drawer fragment, but the panel isn't null, add one
        if (panel != null && findDrawerFragment() == null) {
            addDrawerFragment();
        }

        // If no nav drawer fragment, but the drawer isn't null, add one
        if (drawer != null && findDrawerFragment() == null) {
            addDrawerFragment();
        }

        // If there is a second pane but no comments fragment, add one
        if (findViewById(R.id.second_pane) != null && findCommentsFragment() == null) {
            addCommentsFragment();
        }

        // Handle the incoming bundle and restore posts/messages
        if (savedInstanceState != null && savedInstanceState.containsKey("nav")) {
            int item = savedInstanceState.getInt("nav");
            savedInstanceState.remove("nav");

            if (navigationRail != null) {
                navigationRail.post(() -> selectRailItem(item));
            } else {
                if (bottomNavigationView.getVisibility() == View.VISIBLE) {
                    bottomNavigationView.post(() -> selectBottomItem(item));
                }
            }
        }

        // Initialize ads
        if (savedInstanceState == null) {
            AdsInitializer.initAds(this, new AdInitCallback() {
                @Override
                public void onComplete() {
                    registerLifecycle();
                    AdCache.fetchAds();
                }
            });
            new ConsentManager(this, false);
        }
    }

    /**
     * Back is handled as a cascade and the first matching step wins: close an open drawer, leave
     * messaging for posts, return to the default subreddit when postsHome is set, call closeDrawer
     * when drawerBack and useDrawer are set, and finally exit. With exitConfirmation on, two
     * presses 0.5 s apart finish the activity, while presses 1.5 s apart only show the toast
     * again, because the flag was reset after 1000 ms.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.isCanceled()) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handle closing or opening the drawer
            if (isDrawerOpen()) {
                toggleDrawer();
                return true;
            }

            // Handle the back button when on messages
            if (isMessagingSelected()) {
                selectNavItem(R.id.menu_posts);
                return true;

            }

            // Handle the back button when not on the default sub/user page
            SettingsSingleton.Settings currentSettings = SettingsSingleton.getCurrentSettings();
            if (currentSettings.postsHome) {
                String defaultSub = getDefaultSub();
                // The comparison ignores case, so "Android" and "android" count as the same
                // subreddit and no change is made.
                if (!StringUtils.equalsIgnoreCase(defaultSub, ActivityUtils.getCurrentSubreddit(this))) {
                    getPostsFragment().changeSubreddit(defaultSub);
                    return true;
                }
            }

            // Handle the back drawer (left)
            if (hasDrawerOrPanel() && currentSettings.drawerBack && currentSettings.useDrawer) {
                closeDrawer();
                return true;
            }

            // Handle confirmation to exit
            if (currentSettings.exitConfirmation) {
                if (backPressedOnce) {
                    finish();
                    return true;
                }

                backPressedOnce = true;
                Toasts.showToastText(getContext(), "Press BACK again to exit");

                // Reset our back button press
                MainActivity activity = this;
                getWindow().getDecorView().postDelayed(() -> activity.resetBackPressed(), 1000);

            } else {
                finish();
            }
            return true;
        }
        // Other keys go to the default handling; any exception from it is swallowed, and the key
        // is reported as handled.
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppLog.logDebugTagged(logTag, "Got new message");
        handleMessagingIntent(intent);
    }

    /**
     * The visible section is stored under "nav" before super saves state, so onCreate can reselect
     * messaging or posts after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Backup messaging if it was showing when the app was paused
        if (getMessagingFragment() != null && getMessagingFragment().isVisible()) {
            outState.putInt("nav", R.id.menu_messages);
        } else {
            outState.putInt("nav", R.id.menu_posts);
        }

        // Call the super method
        super.onSaveInstanceState(outState);
    }

    /**
     * This returns null until addMessagingFragment has added the fragment under the "messaging"
     * tag.
     */
    private MessagingFragment getMessagingFragment() {
        return (MessagingFragment) getSupportFragmentManager().findFragmentByTag("messaging");
    }

    private VerticalPostsFragment getPostsFragment() {
        return (VerticalPostsFragment) getSupportFragmentManager().findFragmentByTag("posts");
    }

    private void showAppBar() {
        appBarLayout.setExpanded(true, false);
    }

    private void handleCurrentIntent() {
        handleMessagingIntent(getIntent());
    }

    private void selectRailItem(int item) {
        navigationRail.checkMenuItem(item);
    }

    private void selectBottomItem(int item) {
        bottomNavigationView.checkMenuItem(item);
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    @Override
    public void setPostTitle(String sr) {
        if (sidebarLayout != null) {
            sidebarLayout.showAbout(sr);
        }
    }

    /**
     * Fragments that would not fit the layout chosen on recreation are removed first. The bottom
     * sheet always goes. On large screens the drawer and sidebar go. Otherwise the drawer and
     * sidebar go when useDrawer is off, posts is selected when the bottom bar will not be shown,
     * and the comments pane is removed.
     */
    @Override
    public void recreate() {
        // Remove the bottom sheet if it was showing
        Fragment monolithBottomFragment = getSupportFragmentManager().findFragmentByTag(ActionsBottomSheetFragment.class.getSimpleName());
        if (monolithBottomFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(monolithBottomFragment).commit();
        }

        if (DeviceUtils.isLargeScreen()) {
            // Remove the drawer, if present and remove the sidebar if visible
            removeDrawerFragment();
            hideSidebar();
        } else {
            // Remove the drawer, if present
            if (!SettingsSingleton.getCurrentSettings().useDrawer) {
                removeDrawerFragment();
                hideSidebar();
            }

            // Remove messaging, if necessary
            if (!SyncBottomNavigationView.shouldShowBottomNavigation()) {
                selectNavItem(R.id.menu_posts);
            }

            removeCommentsFragment();
        }
        super.recreate();
    }

    /**
     * Tablets use the tablet layout on large screens and the casual layout otherwise. Phones use
     * the panel layout only when both usePanel and useDrawer are set, the drawer layout when only
     * useDrawer is set, and the casual layout otherwise. The layout decides which optional views
     * the binder finds.
     */
    @Override
    protected void setupContentView() {
        if (DeviceUtils.isTablet()) {
            if (DeviceUtils.isLargeScreen()) {
                setContentView(R.layout.activity_main_tablet);
            } else {
                setContentView(R.layout.activity_casual);
            }
        } else {
            // Load the view for the master detail pane or full size view
            if (SettingsSingleton.getCurrentSettings().usePanel && SettingsSingleton.getCurrentSettings().useDrawer) {
                setContentView(R.layout.activity_main_panel);
            } else if (SettingsSingleton.getCurrentSettings().useDrawer) {
                setContentView(R.layout.activity_main_drawer);
            } else {
                setContentView(R.layout.activity_casual);
            }
        }
    }

    private String getDefaultSub() {
        return SettingsSingleton.getCurrentSettings().defaultSub;
    }

    @Override
    public VideoHelperView getVideoHelperView() {
        return videoHelperView;
    }
}
