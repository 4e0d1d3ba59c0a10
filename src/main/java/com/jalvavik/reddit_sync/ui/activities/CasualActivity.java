/*
 * Shows the main posts feed. Static open* helpers build an Intent whose "url" extra names a
 * section (domain, profile, search, subreddit or multi) and start this activity. onCreate reads
 * that extra, adds a posts fragment tagged "posts" to the content wrapper, and adds a comments
 * fragment when the layout has a second pane. The layout chosen by getHeight depends on device
 * size and drawer/panel settings, so the panel, drawer, navigation rail and sidebar views may be
 * absent and are null-checked. Posts and messaging fragments swap by hide/show, depending on which
 * navigation item is selected.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.discord.OverlappingPanelsLayout;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;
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

import app.content.RedditSections;
import app.link.LinkHandler;
import app.link.UrlClassifier;
import app.post.Post;
import app.sidebar.AboutPanelView;
import app.ui.common.DeviceUtils;
import app.ui.common.Toasts;
import app.util2.AppLog;
import app.util2.TestUtils;

import themeListeners.FeedHost;
import themeListeners.ThemeHost;
import themeListeners.PostTitleHost;

public class CasualActivity extends BaseMaterialDragActivity implements FeedHost, ThemeHost, PostTitleHost {
    @BindView(R.id.appbar)
    PostsAppBarLayout appBarLayout;

    @BindView(R.id.navigation)
    SyncBottomNavigationView bottomNavigationView;

    @BindView(R.id.end_panel)
    AboutPanelView sidebarLayout;

    @BindView(R.id.drawer)
    SyncDrawerLayout drawer;

    @BindView(R.id.navigation_rail)
    SyncNavigationRailView navigationRail;

    @BindView(R.id.overlapping_panels)
    CustomPanelLayout panel;

    @BindView(R.id.video_helper)
    VideoHelperView videoHelperView;

    /**
     * Raw "url" extra, read in onCreate and handed to the posts fragment unchanged; null when the
     * launching intent has no such extra.
     */
    protected String intentUrl;
    /**
     * True only when the launching intent carried FLAG_ACTIVITY_NEW_DOCUMENT, as
     * openSubredditOrMultiInNewTask sets outside Robolectric.
     */
    protected boolean isNewDocument;

    /**
     * The argument must contain "/domain/", or indexing [1] of the split throws. For example,
     * ".../domain/example.com/top?x=1" first becomes "example.com/top?x=1", and the next two cuts
     * drop everything from the first "/" and then from "?", giving "example.com".
     */
    public static void openDomain(Context context, String urlOrLink) {
        Intent intent = new Intent(context, CasualActivity.class);
        String url = urlOrLink.split("/domain/")[1];

        if (url.contains("/")) {
            url = url.split("/")[0];
        }

        if (url.contains("?")) {
            // The regex escape is needed because split takes a pattern and a bare "?" is a
            // quantifier.
            url = url.split("\\?")[0];
        }

        intent.putExtra("url", RedditSections.toDomainSection(url));

        // Under Robolectric the flags are replaced by FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when starting an activity from a context that is not an Activity; each helper
        // below repeats this step.
        if (TestUtils.isRobolectric()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openPost(Context context, Post post) {
        Intent intent = new Intent(context, CasualActivity.class);
        // Uses the post's getUrl value as the domain, without the path and query trimming that
        // openDomain does.
        intent.putExtra("url", RedditSections.toDomainSection(post.getUrl()));

        if (TestUtils.isRobolectric()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openSubredditOrMulti(Context context, String subOrMulti) {
        Intent intent = new Intent(context, CasualActivity.class);

        String id;

        // Links matching the media pattern become a "multi_"-prefixed id with the user prefix
        // stripped; any other link is reduced to a subreddit name.
        if (UrlClassifier.isRedditMediaPatternUrl(subOrMulti)) {
            id = "multi_" + LinkHandler.stripUserPrefix(subOrMulti);
        } else {
            id = LinkHandler.getSubredditFromLink(subOrMulti);
        }

        intent.putExtra("url", id);

        if (TestUtils.isRobolectric()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openSubredditOrMultiInNewTask(Context context, String subOrMulti) {
        Intent intent = new Intent(context, CasualActivity.class);
        String id;

        if (UrlClassifier.isRedditMediaPatternUrl(subOrMulti)) {
            id = "multi_" + LinkHandler.stripUserPrefix(subOrMulti);
        } else {
            id = LinkHandler.getSubredditFromLink(subOrMulti);
        }

        intent.putExtra("url", id);
        // NEW_DOCUMENT together with MULTIPLE_TASK makes every call open a separate task, even for
        // an id that is already open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        if (TestUtils.isRobolectric()) {
            // setFlags replaces the whole flag set, so under Robolectric both document flags above
            // are dropped.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Opens the profile overview of the user parsed from the link, not a subreddit.
     */
    public static void openSubreddit(Context context, String profileOrPm) {
        String username = LinkHandler.parseUsername(profileOrPm);
        Intent intent = new Intent(context, CasualActivity.class);
        intent.putExtra("url", RedditSections.toProfileOverview(username));

        if (TestUtils.isRobolectric()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openUserPage(Context context, String username, String page) {
        Intent intent = new Intent(context, CasualActivity.class);
        intent.putExtra("url", RedditSections.toProfileSection(username, page));
        if (TestUtils.isRobolectric()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the "Saved" profile section of the user parsed from the link.
     */
    public static void openSaved(Context context, String link) {
        String username = LinkHandler.parseUsername(link);
        Intent intent = new Intent(context, CasualActivity.class);
        intent.putExtra("url", RedditSections.toProfileSection(username, "Saved"));

        if (TestUtils.isRobolectric()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openFeed(Context context, String query, String subreddit) {
        Intent intent = new Intent(context, CasualActivity.class);
        intent.putExtra("url", RedditSections.toSearchSection(query, subreddit));

        if (TestUtils.isRobolectric()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPostLink(Context context, Post post) {
        // TextUtils.isEmpty also covers null. A post without a raw URL only gets a toast.
        if (!TextUtils.isEmpty(post.getRawUrl())) {
            Intent intent = new Intent(context, CasualActivity.class);
            intent.putExtra("url", RedditSections.toSeenSection(post.getRawUrl()));

            if (TestUtils.isRobolectric()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } else {
            Toasts.showToastText(context, "This post has no URL!");
        }
    }

    /**
     * Uses the fixed section id "list__watching", and unlike the other helpers it never sets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openWatching(Context context) {
        Intent intent = new Intent(context, CasualActivity.class);
        intent.putExtra("url", "list__watching");
        context.startActivity(intent);
    }

    /**
     * Add the MessagingFragment and hide the PostsFragment
     */
    public void addMessagingFragment() {
        AppLog.logDebugTagged("BaseActivity", "Adding MessagingFragment");

        final MessagingFragment messagingFragment = MessagingFragment.newInstance(0);

        // Hides the posts fragment in the same transaction that adds the messaging one, so the two
        // never show together. runOnCommit re-expands the app bar only after the swap has been
        // applied.
        getSupportFragmentManager().
                beginTransaction().
                hide(getPostsFragment()).
                add(getContentWrapperId(), messagingFragment, "messaging").
                runOnCommit(this::setAppBarExpanded).
                commit();
    }

    public void addPostsFragment(String section) {
        AppLog.logDebugTagged("BaseActivity", "Adding VerticalPostsFragment");

        // The "posts" tag must match getPostsFragment's lookup, which onCreate uses to avoid
        // adding a second posts fragment.
        getSupportFragmentManager().
                beginTransaction().
                add(getContentWrapperId(), BasePostsFragment.newInstanceWithToolbar(section, true), "posts").
                commit();
    }

    public void addCommentsFragment() {
        // replace keeps at most one comments fragment in the second pane; the tag must match
        // getCommentsFragment and removeCommentsFragment.
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.second_pane, new TabbedCommentsFragment(), "TabbedCommentsFragment").
                commit();
    }

    /**
     * The panel layout takes priority over the drawer. With a drawer, one call closes at most one
     * side, the start drawer first.
     */
    public void closePanels() {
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
     * The navigation rail wins when present; otherwise the bottom bar counts only while visible,
     * and with neither the posts item is reported as selected.
     */
    public int getSelectedNavItem() {
        if (navigationRail != null) {
            return navigationRail.getSelectedItemId();
        }

        if (bottomNavigationView.getVisibility() == View.VISIBLE) {
            return bottomNavigationView.getSelectedItemId();
        }

        return R.id.menu_posts;
    }

    /**
     * The instanceof check returns null both when the tag is missing and when another type holds
     * it.
     */
    private TabbedCommentsFragment getCommentsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TabbedCommentsFragment");

        if (fragment instanceof TabbedCommentsFragment) {
            return (TabbedCommentsFragment) fragment;
        }

        return null;
    }

    private MessagingFragment getMessagingFragment() {
        // A direct cast: null when nothing has the tag, and ClassCastException if another fragment
        // type uses it.
        return (MessagingFragment) getSupportFragmentManager().findFragmentByTag("messaging");
    }

    private VerticalPostsFragment getPostsFragment() {
        return (VerticalPostsFragment) getSupportFragmentManager().findFragmentByTag("posts");
    }

    /**
     * Called from recreate before the activity is rebuilt; here it does nothing.
     */
    public void onLayoutReset() {
        // NO-OP
    }

    public void removeCommentsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TabbedCommentsFragment");

        if (fragment instanceof TabbedCommentsFragment) {
            getSupportFragmentManager().
                    beginTransaction().
                    remove(fragment).
                    commit();
        }
    }

    /**
     * With no rail and a hidden bottom bar the call has no effect.
     */
    public void selectNavItem(int itemId) {
        if (navigationRail != null) {
            navigationRail.setSelectedItemId(itemId);
        } else if (bottomNavigationView.getVisibility() == View.VISIBLE) {
            bottomNavigationView.setSelectedItemId(itemId);
        }
    }

    public boolean isAnyPanelOpen() {
        if (panel != null && panel.isPanelExpanded()) {
            return true;
        } else if (drawer != null && (drawer.isStartDrawerOpen() || drawer.isEndDrawerOpen())) {
            return true;
        }

        return false;
    }

    /**
     * Logged-out users get a toast and false. Otherwise the method returns true and does one of
     * three things: refreshes messages if they are already selected, creates the messaging
     * fragment on first use, or shows the existing one again.
     */
    @Override
    public boolean showMessages() {
        // Guests can't see messages
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(getActivity(), R.string.common_generic_error_logged_out);
            return false;
        }

        if (isMessagesSelected()) {
            getMessagingFragment().onRefresh();
            return true;
        }

        if (getMessagingFragment() == null) {
            addMessagingFragment();
        } else {
            AppLog.logDebugTagged("BaseActivity", "Showing MessagingFragment");

            getSupportFragmentManager().
                    beginTransaction().
                    hide(getPostsFragment()).
                    show(getMessagingFragment()).
                    commit();
        }

        return true;
    }

    @Override
    public void showPosts() {
        // Re-selecting posts scrolls the list to the top instead of swapping fragments.
        if (isPostsSelected()) {
            getPostsFragment().handleScrollToTop();
            return;
        }

        AppLog.logDebugTagged("BaseActivity", "Showing VerticalPostsFragment");

        getSupportFragmentManager().
                beginTransaction().
                hide(getMessagingFragment()).
                show(getPostsFragment()).
                commit();
    }

    @Override
    protected int getThemeId() {
        return 0;
    }

    /**
     * Returns a layout resource id rather than a height. Large tablets get activity_main_tablet
     * and other tablets activity_casual. Phones with both usePanel and useDrawer get the panel
     * layout, useDrawer alone gives the drawer layout, and anything else falls back to
     * activity_casual.
     */
    @Override
    public int getHeight() {
        if (DeviceUtils.isTablet()) {
            if (DeviceUtils.isLargeTablet()) {
                return R.layout.activity_main_tablet;
            }
            return R.layout.activity_casual;
        } else if (SettingsSingleton.getCurrentSettings().usePanel && SettingsSingleton.getCurrentSettings().useDrawer) {
            return R.layout.activity_casual_panel;
        } else if (SettingsSingleton.getCurrentSettings().useDrawer) {
            return R.layout.activity_casual_drawer;
        }

        return R.layout.activity_casual;
    }

    @Override
    public VideoHelperView getVideoHelperView() {
        return videoHelperView;
    }

    /**
     * Opens the sidebar as the end panel or end drawer, whichever the layout has; otherwise it
     * does nothing.
     */
    public void openSidebar() {
        if (panel != null) {
            panel.openEndPanel();
        } else if (drawer != null) {
            drawer.openEndDrawer();
        }
    }

    @Override
    public boolean isNoticeShowing() {
        // Reports the posts fragment's isSaved() value, or false when content_wrapper holds no
        // posts fragment.
        BasePostsFragment fragment = findFragment(VerticalPostsFragment.class, R.id.content_wrapper);

        if (fragment != null) {
            return fragment.isSaved();
        }

        return false;
    }

    public boolean hasPanels() {
        if (panel != null) {
            return true;
        } else {
            return drawer != null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both values are set before super.onCreate runs, so they are already filled in during the
        // superclass's creation steps.
        if (getIntent() != null) {
            isNewDocument = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) == Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        }

        intentUrl = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);

        // Binding runs after super.onCreate, so it must come after the content view exists; until
        // then the @BindView fields are null.
        ButterKnife.bind(this);

        // After recreation the fragment manager restores the tagged posts fragment, so a new one
        // is added only on a fresh start.
        if (getPostsFragment() == null) {
            addPostsFragment(intentUrl);
        }

        // Only layouts that define second_pane get a comments fragment, and only one is kept
        // there.
        if (findViewById(R.id.second_pane) != null && getCommentsFragment() == null) {
            addCommentsFragment();
        }

        if (panel != null) {
            // The end panel is locked closed and opens only through calls such as openSidebar.
            panel.setEndPanelLockMode(OverlappingPanelsLayout.LockMode.CLOSE);
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Canceled key events skip the panel handling and go straight to the default handling.
        if (event.isCanceled()) {
            return super.onKeyUp(keyCode, event);
        }

        // Back closes an open panel or drawer and consumes the event instead of leaving the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && isAnyPanelOpen()) {
            closePanels();
            return true;
        } else {
            boolean returnable;

            // An exception from the default handling is swallowed and the event is reported as
            // handled.
            try {
                returnable = super.onKeyUp(keyCode, event);
            } catch (Exception e) {
                returnable = true;
            }

            return returnable;
        }
    }

    @Override
    public void setPostTitle(String subreddit) {
        // Only layouts with an end panel have a sidebar; on others the subreddit name is ignored.
        if (sidebarLayout != null) {
            sidebarLayout.showAbout(subreddit);
        }
    }

    @Override
    public void recreate() {
        // The actions bottom sheet, found by its class simple name, is removed before the rebuild.
        Fragment actionsBottomSheetFragment = getSupportFragmentManager().findFragmentByTag(ActionsBottomSheetFragment.class.getSimpleName());
        if (actionsBottomSheetFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(actionsBottomSheetFragment).commit();
        }

        // Large tablets only reset the layout. Other devices also reset when no drawer is in use,
        // fall back to the posts item when the bottom bar should not show, and drop the comments
        // fragment before the new layout is chosen.
        if (DeviceUtils.isLargeTablet()) {
            onLayoutReset();
        } else {
            if (!SettingsSingleton.getCurrentSettings().useDrawer) {
                onLayoutReset();
            }

            if (!SyncBottomNavigationView.shouldShowBottomNavigation()) {
                selectNavItem(R.id.menu_posts);
            }

            removeCommentsFragment();
        }

        super.recreate();
    }

    public boolean isMessagesSelected() {
        return getSelectedNavItem() == R.id.menu_messages;
    }

    /**
     * With no rail and a hidden bottom bar this is always true, so showPosts then only scrolls to
     * the top.
     */
    public boolean isPostsSelected() {
        return getSelectedNavItem() == R.id.menu_posts;
    }

    /**
     * Container for both the posts and the messaging fragment.
     */
    public int getContentWrapperId() {
        return R.id.content_wrapper;
    }

    /**
     * Expands the app bar with the second argument false; called from runOnCommit in
     * addMessagingFragment.
     */
    private void setAppBarExpanded() {
        appBarLayout.setExpanded(true, false);
    }
}
