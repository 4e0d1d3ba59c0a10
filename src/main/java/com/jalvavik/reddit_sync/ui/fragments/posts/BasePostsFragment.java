/*
 * Abstract base for the post list screens: it owns a FilteredPostListView presenter, the cursor of
 * loaded posts and an ErrorSnackbarHelper tied to the swipe-refresh layout. The factories always
 * build a VerticalPostsFragment whose arguments carry the subreddit, its stored access and sort, a
 * ui mode and a toolbar flag, and setPresenter passes these arguments to the presenter. Lifecycle
 * calls are forwarded to the presenter when one exists, and the presenter calls back through
 * PostView to deliver the cursor, errors and notices, which appear as snackbars through
 * refreshHelper. Subclasses supply the layout and hook into setupViews, onCursorLoaded and
 * onUiModeChanged2.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.prefcache.SubredditSortStore;
import app.prefcache.SubredditViewStore;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.SwipeActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;

import app.ui.common.ErrorSnackbarHelper;
import app.ui.common.Snackbars;
import app.ui.common.Toasts;

import app.util.ChipLabels;
import app.util.ConnectionUtils;

import app.util2.AppLog;

import app.content.RedditSections;

import app.ui.view.PostView;

import app.post.Post;

import app.comments.FilteredPostListView;
import app.comments.NetworkUtils;
import app.comments.PostsPresenter;

import themeListeners.PostTitleHost;

/**
 * A base class for displaying a list of posts
 */
public abstract class BasePostsFragment extends RedditFragment implements PostView, ErrorSnackbarHelper.SnackbarAction {
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    // The cursor to use
    protected Cursor cursor;

    // The presenter backing this list
    protected FilteredPostListView presenter;

    // Refresh helpers
    protected ErrorSnackbarHelper refreshHelper;

    // The restored view state
    protected Bundle savedState;

    /**
     * Unlike newInstance, ui_mode comes from SubredditViewStore instead of the fixed 8, and the
     * toolbar flag comes from the caller instead of false.
     */
    public static BasePostsFragment newInstanceWithToolbar(String subreddit, boolean toolbarEnabled) {
        BasePostsFragment fragment = new VerticalPostsFragment();

        Bundle arguments = new Bundle();

        arguments.putString("subreddit", subreddit);

        // Start up with the correct sort
        Pair<String, String> pair = SubredditSortStore.getSort(subreddit);
        String access = pair.first;
        String sort = pair.second;
        int uiMode = SubredditViewStore.getViews(subreddit);

        arguments.putString("access", access);
        arguments.putString("sort", sort);
        arguments.putInt("ui_mode", uiMode);
        arguments.putBoolean("toolbar", toolbarEnabled);

        fragment.setArguments(arguments);
        return fragment;
    }

    public static BasePostsFragment newInstance(String subreddit) {
        BasePostsFragment fragment = new VerticalPostsFragment();

        Bundle arguments = new Bundle();

        arguments.putString("subreddit", subreddit);

        // Start up with the correct sort
        Pair<String, String> pair = SubredditSortStore.getSort(subreddit);
        String access = pair.first;
        String sort = pair.second;

        arguments.putString("access", access);
        arguments.putString("sort", sort);
        arguments.putInt("ui_mode", 8);
        arguments.putBoolean("toolbar", false);

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Having no cursor yet counts as empty, the same as a cursor with zero rows.
     */
    public boolean hasPosts() {
        if (cursor == null) {
            return false;
        }

        return cursor.getCount() > 0;
    }

    /**
     * Chosen from the presenter's current path: a profile gives 1, a mod section 3, anything else
     * 0. Profile is tested first, so a path matching both gives 1. Needs a presenter, since
     * getSubredditPath reads it.
     */
    public int getUiMode() {
        if (RedditSections.isProfile(getSubredditPath())) {
            return 1;
        } else if (RedditSections.isModSection(getSubredditPath())) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * The presenter restores its filter from the fragment arguments at once, so the arguments must
     * be set before this call, as the factories do.
     */
    public void setPresenter(FilteredPostListView presenter) {
        this.presenter = presenter;
        this.presenter.restoreState(getArguments());
    }

    // Called once the views are bound
    public void setupViews() {
        // Do nothing
    }

    @Override
    public void showLinkPreview() {
        refreshHelper.showMessage("Comments opened in the background");
    }

    @Override
    public void showPostTitle(String postTitle) {
        if (getActivity() instanceof PostTitleHost) {
            ((PostTitleHost) getActivity()).setPostTitle(postTitle);
        }
    }

    /**
     * Any visible notice is dismissed before the presenter reloads with the new access and sort.
     */
    public void loadSortedPosts(String access, String sort) {
        refreshHelper.dismissSnackbar();
        presenter.restoreFilter(getArguments(), access, sort);
    }

    public void changeSubreddit(String subreddit) {
        // Dismiss any pending snackbar
        refreshHelper.dismissSnackbar();

        final boolean uiChanged;

        // Start up with the correct sort
        Pair<String, String> pair = SubredditSortStore.getSort(subreddit);
        String access = pair.first;
        String sort = pair.second;

        // Searches keep the presenter's current access and sort
        if (RedditSections.isSearch(subreddit)) {
            access = presenter.getQueryText();
            sort = presenter.getSubtitle();
        }

        int targetViewMode = SubredditViewStore.getViews(subreddit);
        if (getActivity() instanceof SwipeActivity) {
            targetViewMode = 8;
        }
        // Swipe activities force mode 8. The layout is rebuilt only when this target differs from
        // the presenter's getSortIndex(): refreshing stops, the presenter resets and the subclass
        // switches mode before the new filter is saved; otherwise only the filter is saved.
        uiChanged = presenter.getSortIndex() != targetViewMode;

        if (uiChanged) {
            onRefreshComplete();
            presenter.reset();
            onUiModeChanged2(targetViewMode);
            presenter.saveFilter(getArguments(), subreddit, access, sort);
        } else {
            presenter.saveFilter(getArguments(), subreddit, access, sort);
        }
    }

    protected CoordinatorLayout getCoordinatorLayout() {
        // Looks up the activity's coordinator, so it needs an attached activity whose layout has
        // that id.
        return ((CoordinatorLayout) getActivity().findViewById(R.id.coordinator));
    }

    public Snackbar showRestoreScrollSnackbar(final Runnable action) {
        // Create the snackbar
        Snackbar snackbar = Snackbars.makeSnackbar(getCoordinatorLayout(), R.string.fragment_posts_restore_scroll, Snackbar.LENGTH_LONG);
        snackbar.getView().setId(R.id.snackbar);
        snackbar.setAction(R.string.common_restore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is posted to the clicked view's queue, so it runs after the click
                // handling returns rather than inside it.
                v.post(action);
            }
        });
        snackbar.show();
        return snackbar;
    }

    // Called when the UI mode changes
    public void onUiModeChanged2(int targetViewMode) {
        // Do nothing
    }

    @Override
    public int getLayoutId() {
        // Subclasses must override this; onCreateView calls it, so the base version would throw
        // there.
        throw new RuntimeException("You should overrride this");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NetworkUtils.isOnline() is false only under Robolectric and checks no connection, so a
        // device always gets a presenter; offline, onViewCreated has it load the cached posts.
        if (NetworkUtils.isOnline()) {
            // The saved state is handed over so the new presenter can rebuild what
            // onSaveInstanceState stored.
            setPresenter(new PostsPresenter(getActivity(), savedInstanceState, this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, v);

        // Runs after binding, so subclasses can use the bound views, but before refreshHelper
        // exists.
        setupViews();

        // Make a new refresh helper
        refreshHelper = new ErrorSnackbarHelper(getActivity(), mSwipeRefreshLayout, this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Either may be null: refreshHelper when no view was built, presenter when onCreate
        // skipped creating one.
        if (refreshHelper != null) {
            refreshHelper.hideSnackbar();
        }

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void loadCursor(Cursor cursor) {
        // Kept first so hasPosts and getCursor already see it when subclasses are notified.
        this.cursor = cursor;

        // Tell the subclass the cursor was loaded
        onCursorLoaded(cursor);
    }

    // Called when the cursor is loaded
    protected void onCursorLoaded(Cursor cursor) {
        // Override if needed
    }

    @Override
    public void onError(VolleyError volleyError) {
        refreshHelper.showError(volleyError);
    }

    @Override
    public void onPause() {
        // The presenter pauses before the base class unregisters from the bus; onStop likewise
        // stops the presenter first, mirroring onStart, which starts it last.
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void setSubreddit(Post post) {
        // Shows a hidden notice whose Undo action passes the same post to presenter.sharePost.
        final Snackbar snackbar = Snackbars.makeSnackbar(getCoordinatorLayout(), R.string.common_hidden, Snackbar.LENGTH_LONG);
        snackbar.getView().setId(R.id.snackbar);
        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                presenter.sharePost(post);
            }
        });
        snackbar.show();
    }

    @Override
    public void setVoteState(boolean voted, boolean offline) {
        // The refresh indicator spins only when offline and no posts are loaded yet.
        refreshHelper.setRefreshing(!hasPosts() && offline);
    }

    @Override
    public void showRefreshing() {
        AppLog.logDebug("Showing the offline notification: " + refreshHelper.isSnackbarShown());

        // The offline notice does not replace a snackbar already on screen; its action asks the
        // presenter to refresh.
        if (!refreshHelper.isSnackbarShown()) {

            // The action needed
            ErrorSnackbarHelper.SnackbarAction action = new ErrorSnackbarHelper.SnackbarAction() {
                @Override
                public void onAction() {
                    presenter.refresh();
                }
            };

            refreshHelper.showMessageWithAction(R.string.common_offline, R.string.common_refresh, action);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the presenter state to the bundle
        if (presenter != null) {
            // Written into the same bundle that onCreate later hands to the new presenter.
            presenter.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (presenter != null) {
            showShare();

            // A fresh start with a connection asks the presenter to load live; a restored start or
            // a missing connection goes to clearPosts instead.
            if (savedInstanceState == null && ConnectionUtils.isConnected(getActivity())) {
                AppLog.logDebug("Requesting live");
                presenter.shouldShow(true);
            } else {
                AppLog.logDebug("Loading cursor");
                presenter.clearPosts();
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Kept for subclasses; null on a first start.
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean isSaved() {
        // Reports whether refreshHelper currently shows a snackbar.
        return refreshHelper.isSnackbarShown();
    }

    @Override
    public void clearPosts() {
        refreshHelper.showRetryMessage(R.string.fragment_posts_sub_invalid);
    }

    @Override
    public void showSearch() {
        // Prompt to message the mods
        ErrorSnackbarHelper.SnackbarAction action = new ErrorSnackbarHelper.SnackbarAction() {
            @Override
            public void onAction() {
                // Addresses the message to "/r/" plus the short title of the current path;
                // logged-out users get an error toast instead.
                String subreddit = ChipLabels.getShortTitle(getSubredditPath(), false);

                if (AccountSingleton.getInstance().isLoggedIn()) {
                    EditFragment
                            .newMessageToUser("/r/" + subreddit)
                            .show(getChildFragmentManager(), "EditFragment");
                } else {
                    Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
                }
            }
        };
        refreshHelper.showMessageWithAction(R.string.fragment_posts_sub_private, R.string.common_message_mods, action);
    }

    @Override
    public void showFilterMenu() {
        // Only with the nsfwRecents setting on: this clears FLAG_SECURE and openComments sets it,
        // and otherwise neither touches the window. Failures are logged.
        if (SettingsSingleton.getCurrentSettings().nsfwRecents) {
            try {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    @Override
    public void onAction() {
        // Retry for refreshHelper's notices, which was given this fragment as its action in
        // onCreateView.
        presenter.retry();
    }

    @Override
    public void showShare() {
        // Do nothing
    }

    @Override
    public void openComments() {
        // Sets the same flag that showFilterMenu clears, under the same setting.
        if (SettingsSingleton.getCurrentSettings().nsfwRecents) {
            try {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    @Override
    public void showSortMenu() {
        refreshHelper.showRetryMessage(R.string.fragment_posts_sub_nsfw);
    }

    @Override
    public void showCount(int count) {
        refreshHelper.showRetryMessage(count);
    }

    /**
     * A back press first closes a notice shown over the list (error, offline or end-of-feed
     * message) and is then used up. With no notice, back is left to the host.
     */
    public boolean handleBackPress() {
        if (refreshHelper != null && refreshHelper.isSnackbarShown()) {
            refreshHelper.dismissSnackbar();
            return true;
        }
        return false;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public FilteredPostListView getPresenter() {
        return presenter;
    }

    /**
     * These getters read straight from the presenter, so one must have been set before they are
     * called.
     */
    public String getSubredditName() {
        return presenter.getSubtitle();
    }

    public String getSubredditPath() {
        return presenter.getFilterName();
    }

    public String getAccess() {
        return presenter.getQueryText();
    }

    public int getCurrentSortType() {
        return presenter.getSortIndex();
    }
}
