/*
 * Shows one post and its comment thread in a RecyclerView fed by a Cursor that a PostListingView
 * presenter owns, and passes taps, menu picks and event-bus events back to that presenter.
 * onCreate builds the presenter only when online, onCreateView binds the views, and onViewCreated
 * runs setupViews (toolbar, listeners, snackbar helper, adapter) before asking the presenter for
 * data. The presenter then calls back through the FeedView methods: loadCursor swaps in rows, and
 * showProgress, refreshView, showEmpty and others pick the RecyclerView item animator for the next
 * change. Scroll position is kept in two bundles, the saved instance state and stopState filled in
 * onStop, and restoreCursorState applies and removes each saved key once. Most bus handlers return
 * at once while the fragment is hidden, so only the visible fragment reacts.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.sections.posts.toolbar.PostsSmallSubredditToolbarView;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.media.AbstractImageActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.CommentActionsBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.CommentSearchBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.EnterExitAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.comments.CommentsActionsAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.comments.CommentsCollapseAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.comments.CommentsExpandAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.comments.CommentsMoreAnimator;
import com.jalvavik.reddit_sync.ui.views.TTSView;
import com.jalvavik.reddit_sync.ui.views.comments.CommentsCoordinatorLayout;
import com.jalvavik.reddit_sync.ui.views.comments.CommentsNavigationView;
import com.jalvavik.reddit_sync.ui.views.comments.CommentsReplyFab;
import com.jalvavik.reddit_sync.ui.views.comments.SportsButton;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.recycler.CommentsRecyclerView;

import app.eventbus.Subscribe;
import app.ui.common.DeviceUtils;
import app.ui.common.ErrorSnackbarHelper;
import app.ui.common.Toasts;

import events.AutoRefreshCountdownEvent;
import events.StopScrollEvent;
import app.model.TimestampHolder;
import app.model.DurationHolder;
import events.RefreshEvent;
import app.model.ItemHolder;
import app.model.IntHolder;
import app.model.TextHolder;
import app.model.KeywordSearchEvent;
import app.model.SubredditChangedEvent;
import events.AutoRefreshEvent;
import events.CommentSearchEvent;

import app.adapter.CommentAdapter;
import app.ui.view.FeedView;
import app.comments.CommentsPresenterImpl;
import app.comments.NetworkUtils;
import app.comments.state.PositionCache;
import app.comments.PostListingView;
import app.dialogs.CommentSortSheet;
import app.dialogs.NavigationModeSheet;
import app.post.Post;
import app.util.ActivityUtils;
import app.util.CrashlyticsLogger;
import app.util.NavBarPadding;
import app.util.ScreenDimensions;
import app.util2.AppLog;
import app.viewholder.EmoteUrls;
import app.text.SpannedTextBuilder;
import app.spans.LinkSpan;
import app.link.LinkHandler;
import app.link.UrlClassifier;
import html.HtmlFormatter;
import html.TextWriter;
import bottomsheet.BottomSheetLauncher;
import bottomsheet.EmptyBottomSheetFragment;
import app.eventbus.Bus;
import app.richtext.VoteHelper;

import commentevents.CommentSortUpdatedEvent;
import events.ReplyRequestEvent;
import events.ReplyLongClickEvent;
import commentevents.StartLiveModeEvent;
import commentevents.ToggleCollapseEvent;
import commentevents.ViewAllImagesEvent;
import commentevents.ViewOtherDiscussionsEvent;
import commentevents.ViewSidebarEvent;

import swipeevents.DownvoteEvent;
import swipeevents.UserProfileEvent;
import swipeevents.ReplyEvent;
import swipeevents.SaveEvent;
import swipeevents.ShareEvent;
import swipeevents.UpvoteEvent;

import dragevents.DragCloseEvent;
import dragevents.DragStartedEvent;

import editevents.DeleteCommentEvent;
import editevents.EditCommentEvent;

import scrollevents.ContextCommentEvent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the presenter's view, as the swipe-to-refresh listener, and as the action target of its
 * own error snackbar, whose button calls onAction and so presenter.retry().
 */
public class CommentsFragment extends RedditFragment implements FeedView, SwipeRefreshLayout.OnRefreshListener, ErrorSnackbarHelper.SnackbarAction {
    private static final String TAG = "CommentsFragment";

    @BindView(R.id.toolbar)
    MaterialYouToolbar mToolbar;

    @BindView(R.id.fragment_comments_recycler_view)
    CommentsRecyclerView mRecyclerView;

    @BindView(R.id.fragment_comments_swipe_refresh_layout)
    MonetSwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.fab)
    CommentsReplyFab mFab;

    @BindView(R.id.navigation_material)
    CommentsNavigationView mNavigation;

    @BindView(R.id.fragment_comments_coordinator)
    CommentsCoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.fragment_comments_app_bar)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.fragment_comments_tts)
    TTSView mTtsView;

    @BindView(R.id.toolbar_small_header_view)
    PostsSmallSubredditToolbarView mPostsSmallSubredditToolbarView;

    @BindView(R.id.fragment_comments_sports)
    SportsButton mSportsButton;

    /**
     * Stays null when onCreate ran offline, which is why many methods check it before use.
     */
    protected PostListingView presenter;
    /**
     * Built in setupViews, so it is null until the view has been created; the bus handlers that
     * use it check for that.
     */
    protected CommentAdapter adapter;

    /**
     * Created in setupViews and anchored to the coordinator layout; every notice shown here goes
     * through it, and the show methods first check isSnackbarShown so one notice never replaces
     * another.
     */
    protected ErrorSnackbarHelper swipeNotifier;
    /**
     * Set in onViewStateRestored and null on a first creation; restoreCursorState removes its
     * "SyncRecyclerView" entry once applied, so the saved scroll position is restored on the first
     * cursor only.
     */
    protected Bundle savedInstanceState;

    /**
     * Read from the "SinglePage" argument; its only use here is the side padding added on
     * landscape tablets in setupViews.
     */
    protected boolean singlePage;
    /**
     * True only for fragments from createSwipeable; it turns off saving and restoring
     * "CommentStateKey" and skips PositionCache in onStop.
     */
    protected boolean swipeMode;
    /**
     * Lives as long as the fragment instance, across stop and start; onStop writes
     * "SyncRecyclerView" and restoreState writes "CommentStateKey", and restoreCursorState removes
     * each key when it applies it.
     */
    Bundle stopState = new Bundle();

    /**
     * Returns the selected post's getEmbeddedAuthorHandle(), or null when there is no presenter or
     * no selected post; the toolbar title, sort label and sidebar handler pass this value on as
     * the subreddit to open.
     */
    public String getCurrentPostId() {
        if (presenter != null && presenter.getSelectedPost() != null) {
            return presenter.getSelectedPost().getEmbeddedAuthorHandle();
        }
        return null;
    }

    /**
     * The singleThread flag is stored under "SinglePage" and the activity flag under
     * "continue_instance"; the other values go into the presenter's own comment bundle.
     */
    public static CommentsFragment createForSubreddit(String singleThreadId, String sort, String sortTimeRange, String searchUser, boolean singleThread, boolean subreddit, boolean activity) {
        CommentsFragment commentsFragment = new CommentsFragment();
        Bundle bundle = CommentsPresenterImpl.createCommentBundle(singleThreadId, sort, sortTimeRange, searchUser, subreddit);
        bundle.putBoolean("SinglePage", singleThread);
        bundle.putBoolean("continue_instance", activity);
        commentsFragment.setArguments(bundle);
        return commentsFragment;
    }

    /**
     * The openImageViewer flag is stored under the "SinglePage" key, so it drives the same tablet
     * padding that singlePage does.
     */
    public static CommentsFragment createForSearch(Post post, String type, boolean openImageViewer) {
        CommentsFragment commentsFragment = new CommentsFragment();
        Bundle bundle = CommentsPresenterImpl.createPostBundle(post, type);
        bundle.putBoolean("SinglePage", openImageViewer);
        commentsFragment.setArguments(bundle);
        return commentsFragment;
    }

    /**
     * Uses the fixed type "hot" and sets "Swipe", which onCreate copies into swipeMode.
     */
    public static CommentsFragment createSwipeable(Post post) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = CommentsPresenterImpl.createPostBundle(post, "hot");
        bundle.putBoolean("Swipe", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing for a null, closed or empty cursor, or when the view state was restored or the
     * presenter has no username to look for. Otherwise it scans the rows in order and
     * smooth-scrolls to the first one whose id equals presenter.getUsername(); with a match at row
     * 3, rows 0 to 2 are read and the list scrolls to 3.
     */
    private void scrollToTargetComment(Cursor cursor) {
        if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
            return;
        }
        if (savedInstanceState == null && !TextUtils.isEmpty(presenter.getUsername())) {
            for (int i = 0; i < cursor.getCount(); i++) {
                if (Post.fromCursorAt(cursor, i).getId().equals(presenter.getUsername())) {
                    mRecyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    private void restoreCursorState(final Cursor cursor) {
        // Must be read before swapCursor, because the swap changes the adapter's last position and
        // the check below asks whether the list was empty before this cursor.
        boolean cursorIsEmpty = adapter.getLastPosition() <= 0;
        adapter.swapCursor(cursor);

        // Restores in priority order: the saved instance state first, then the state saved in
        // onStop, then the presenter's comment state. Each branch removes its key so the same
        // position is not applied again on a later cursor.
        if (savedInstanceState != null && savedInstanceState.containsKey("SyncRecyclerView")) {
            AppLog.logDebugTagged(TAG, "Restoring the state of the CommentsRecyclerView");
            Parcelable state = savedInstanceState.getParcelable("SyncRecyclerView");
            savedInstanceState.remove("SyncRecyclerView");
            mRecyclerView.onRestoreInstanceState(state);
        } else {
            if (stopState.containsKey("SyncRecyclerView")) {
                AppLog.logDebugTagged(TAG, "Restoring stop instance");
                Parcelable state = stopState.getParcelable("SyncRecyclerView");
                stopState.remove("SyncRecyclerView");
                mRecyclerView.onRestoreInstanceState(state);
            } else if (stopState.containsKey("CommentStateKey") && !swipeMode) {
                AppLog.logDebugTagged(TAG, "Restoring state instance");
                Parcelable state = stopState.getParcelable("CommentStateKey");
                onRefreshComplete();
                stopState.remove("CommentStateKey");
                mRecyclerView.onRestoreInstanceState(state);
                mAppBarLayout.setExpanded(false, false);
            }
        }

        // Jumps to the target comment only when the adapter held no rows before this swap, so
        // later reloads of the same thread keep the reader's position.
        if (cursorIsEmpty && !TextUtils.isEmpty(presenter.getUsername())) {
            scrollToTargetComment(cursor);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        swipeNotifier.showError(volleyError);
    }

    @Override
    public void onAction() {
        presenter.retry();
    }

    public boolean isNotificationShowing() {
        return swipeNotifier.isSnackbarShown();
    }

    /**
     * Compares the subreddit with "suggested" without regard to case. For "suggested" with sort
     * "new" the label reads "new"; for "suggested" with an empty sort it reads "Top"; any other
     * value, including null, is shown as the label text itself.
     */
    @Override
    public void openSubreddit(String subreddit, String sort) {
        if (mPostsSmallSubredditToolbarView == null) return;

        if (StringUtils.equalsIgnoreCase(subreddit, "suggested") && StringUtils.isNotEmpty(sort)) {
            mPostsSmallSubredditToolbarView.setSortLabelText(sort);
        } else if (StringUtils.equalsIgnoreCase(subreddit, "suggested")) {
            mPostsSmallSubredditToolbarView.setSortLabelText("Top");
        } else {
            mPostsSmallSubredditToolbarView.setSortLabelText(subreddit);
        }
    }

    /**
     * Follows the same pattern as the other animator setters: when animateCommentMore is on,
     * CommentsMoreAnimator is set for the next change; otherwise hideProgress removes the
     * animator.
     */
    @Override
    public void showEmpty() {
        if (canAnimate()) {
            if (SettingsSingleton.getCurrentSettings().animateCommentMore) {
                CrashlyticsLogger.logEvent(4, "item-animator", "Setting MoreCommentsAnimation");
                mRecyclerView.setItemAnimator(new CommentsMoreAnimator());
            } else {
                hideProgress();
            }
        } else {
            AppLog.logDebugTagged(TAG, "Ignoring set more comments animation");
        }
    }

    /**
     * Animators are changed only while the fragment is visible and not paused; the callers just
     * log when this returns false and leave the current animator in place.
     */
    private boolean canAnimate() {
        return !paused && isVisible();
    }

    @Override
    public void scrollToPosition(final int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Returns when the fragment is hidden, when quick scroll is off in settings, or when the list
     * is already at its top. The app bar is expanded without animation before the jump, and
     * setLifted(false) is posted so it runs after the scroll has been laid out.
     */
    public void scrollToTopQuick() {
        if (isHidden()) return;

        if (!SettingsSingleton.getCurrentSettings().postsQuickScroll) return;

        if (!mRecyclerView.canScrollVertically(-1)) return;

        mAppBarLayout.setExpanded(true, false);
        mRecyclerView.scrollToTop();

        CommentsFragment fragment = this;
        mRecyclerView.post(() -> fragment.scrollAppBarToTop());
    }

    /**
     * Restores the presenter from the fragment arguments straight away, so the arguments must be
     * set before this runs, as the factory methods do.
     */
    public void setPresenter(PostListingView presenter) {
        this.presenter = presenter;
        presenter.restoreState(getArguments());
    }

    public void setupViews() {
        mTtsView.setController(presenter);

        mRecyclerView.setCommentsListener(presenter);

        // Hides the reply button when scrolling down (dy > 0) and shows it when scrolling up (dy <
        // 0), but only if the nav bar is allowed, the comment nav bar is off, and both the reply
        // button and its auto-hide are on; dy == 0 changes nothing.
        mRecyclerView.setOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mCoordinatorLayout.isNavBarAllowed() && !SettingsSingleton.getCurrentSettings().commentNavBar && SettingsSingleton.getCurrentSettings()
                        .commentsReplyFab && SettingsSingleton.getCurrentSettings().commentsReplyFabAutoHide) {
                    if (dy > 0) {
                        mFab.hide();
                    } else if (dy < 0) {
                        mFab.show();
                    }
                }
            }
        });

        mToolbar.setNavigationIcon(R.drawable.outline_arrow_back_24);

        // Each branch needs a presenter and a selected post. The listener returns true for every
        // item, including ids it does not match.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_comments_more) {
                    if (presenter != null && presenter.getSelectedPost() != null) {
                        BottomSheetLauncher.showWithPost(CommentActionsBottomSheetFragment.class, getParentFragmentManager(), presenter.getSelectedPost());
                    }
                } else if (item.getItemId() == R.id.menu_search) {
                    if (presenter != null && presenter.getSelectedPost() != null) {
                        Bus.getInstance().post(new CommentSearchEvent());
                    }
                } else if (item.getItemId() == R.id.menu_sort) {
                    if (presenter != null && presenter.getSelectedPost() != null) {

                        // A "suggested" hint is replaced by the post's getChildIds() when that is
                        // not empty, or by "top" otherwise; for example "Suggested" with
                        // getChildIds() "new" opens the sheet with "new".
                        String currentSubredditSort = presenter.getSearchHint();
                        String currentSubredditRandom = presenter.getSelectedPost() != null ? presenter.getSelectedPost().getChildIds() : null;
                        if (StringUtils.equalsIgnoreCase(currentSubredditSort, "suggested") && StringUtils.isNotEmpty(
                                currentSubredditRandom)) {
                            currentSubredditSort = currentSubredditRandom;
                        } else if (StringUtils.equalsIgnoreCase(currentSubredditSort, "suggested")) {
                            currentSubredditSort = "top";
                        }

                        BottomSheetLauncher.show(CommentSortSheet.class, getParentFragmentManager(),
                                CommentSortSheet.createArgs(presenter.getSelectedPost(), currentSubredditSort));
                    }
                }

                return true;
            }
        });

        // In the two-pane layout, when the second pane is visible and the tabbed comments fragment
        // is found, back removes this post's tab and selects the first chip instead of closing the
        // activity; otherwise the activity is finished.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v2pane = getActivity().findViewById(R.id.second_pane);
                Fragment fragment = ActivityUtils.getFragmentManager(getActivity()).findFragmentByTag("TabbedCommentsFragment");
                if (v2pane != null && v2pane.getVisibility() == View.VISIBLE && fragment instanceof TabbedCommentsFragment) {
                    TabbedCommentsFragment tabbedCommentsFragment = (TabbedCommentsFragment) fragment;
                    tabbedCommentsFragment.removeCommentsFor(presenter.getSelectedPost());
                    tabbedCommentsFragment.selectFirstChip();
                } else {
                    getActivity().finish();
                }
            }
        });

        mPostsSmallSubredditToolbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTopQuick();
            }
        });

        // A long press on the toolbar view reloads the thread through onRefresh.
        mPostsSmallSubredditToolbarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onRefresh();
                return true;
            }
        });

        // Long presses on the title and sort label are cleared; both views then open the subreddit
        // link from getCurrentPostId() on a plain click.
        mPostsSmallSubredditToolbarView.getTitleView().setOnLongClickListener(null);
        mPostsSmallSubredditToolbarView.getSortLabel().setOnLongClickListener(null);
        CommentsFragment fragment = this;
        mPostsSmallSubredditToolbarView.getTitleView().setOnClickListener(view -> fragment.onSubredditClicked(view));
        mPostsSmallSubredditToolbarView.getSortLabel().setOnClickListener(view -> fragment.onSubredditLongClicked(view));

        // Position 0 puts the navigation at bottom left, 1 at bottom centre, 2 at bottom right;
        // any other value leaves the layout params' default gravity.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (SettingsSingleton.getCurrentSettings().commentNavigationPosition == 0) {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (SettingsSingleton.getCurrentSettings().commentNavigationPosition == 1) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (SettingsSingleton.getCurrentSettings().commentNavigationPosition == 2) {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        mNavigation.setLayoutParams(params);

        if (!SettingsSingleton.getCurrentSettings().commentsScrollbar) {
            mRecyclerView.setScrollBarSize(0);
        }

        mRecyclerView.setLayoutViews(mCoordinatorLayout, mAppBarLayout, mToolbar);

        // Each side gets a sixth of the screen width: on a 1200 px wide screen that is 200 px left
        // and 200 px right, leaving 800 px for the comments.
        if (singlePage && DeviceUtils.isTablet() && DeviceUtils.isLandscape()) {
            int padding = ScreenDimensions.getScreenWidth() / 6;
            mRecyclerView.setPadding(padding, 0, padding, 0);
        }

        NavBarPadding.applyNavBarPadding(getActivity(), mRecyclerView);

        // Passing this as the action target means the error snackbar's button calls onAction,
        // which asks the presenter to retry.
        swipeNotifier = new ErrorSnackbarHelper(getActivity(), mSwipeRefreshLayout, this);
        swipeNotifier.setAnchorView(mCoordinatorLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Needs the presenter already set, since the adapter is built around it; so setupViews
        // must run after onCreate.
        adapter = new CommentAdapter(getActivity(), presenter);
        mRecyclerView.setAdapter(adapter);

        // Called with null; it returns early when isHidden() is true or there is no presenter.
        onPostUpdated(null);
    }

    /**
     * The bundle passed here is the saved state and goes straight to the presenter. Offline, no
     * presenter is built, and presenter-guarded paths such as onStart and onViewCreated do
     * nothing.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        singlePage = getArguments().getBoolean("SinglePage");
        swipeMode = getArguments().getBoolean("Swipe");

        if (NetworkUtils.isOnline()) {
            setPresenter(new CommentsPresenterImpl(getActivity(), bundle, this));
        }
    }

    /**
     * When the cursor has rows, compares the adapter's last position with the number of thread
     * indices: equal sends SHOW_ALL_COMMENTS, different sends HIDE_ALL_COMMENTS. With 12 thread
     * indices, a last position of 12 shows all and 40 hides all. Either way the enter animator is
     * set and MULTIPLE_POSTS observers are told to reload.
     */
    public void collapseAll() {
        final Cursor cursor = presenter.getCursor();

        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            ArrayList<Integer> collapsedPositions = presenter.getDataSource().getThreadIndices();
            if (adapter.getLastPosition() == collapsedPositions.size()) {
                getActivity().getContentResolver().update(RedditProvider.SHOW_ALL_COMMENTS, null, presenter.getBaseUrl(), null);
            } else {
                getActivity().getContentResolver().update(RedditProvider.HIDE_ALL_COMMENTS, null, presenter.getBaseUrl(), null);
            }
        }

        showProgress();
        getActivity().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    /**
     * Stops the live-refresh countdown; onStop calls this so no refresh runs while the fragment is
     * stopped.
     */
    public void hideSportsButton() {
        mSportsButton.cancelRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    /**
     * Sets DefaultItemAnimator when animateCommentInsert is on, otherwise clears the animator; the
     * navigation scrolls call this before they move.
     */
    @Override
    public void onRefreshComplete() {
        if (canAnimate()) {
            if (SettingsSingleton.getCurrentSettings().animateCommentInsert) {
                CrashlyticsLogger.logEvent(4, "item-animator", "Setting DefaultAnimation");
                mRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            } else {
                hideProgress();
            }
        } else {
            AppLog.logDebugTagged(TAG, "Ignoring set default animation");
        }
    }

    /**
     * Picks CommentsCollapseAnimator for the next change when animateCommentCollapse is on.
     */
    @Override
    public void refreshView() {
        if (canAnimate()) {
            if (SettingsSingleton.getCurrentSettings().animateCommentCollapse) {
                CrashlyticsLogger.logEvent(4, "item-animator", "Setting CollapseAnimation");
                mRecyclerView.setItemAnimator(new CommentsCollapseAnimator());
            } else {
                hideProgress();
            }
        } else {
            AppLog.logDebugTagged(TAG, "Ignoring set collapse animation");
        }
    }

    /**
     * Expands the button before starting its auto refresh.
     */
    public void startLiveMode() {
        mSportsButton.expand();
        mSportsButton.autoRefresh();
    }

    /**
     * Walks every row of the presenter's cursor, which moves that shared cursor. Row 0 is read
     * from the post's selftext columns and later rows from comment body columns; each row's text
     * also gets a link back to its post or comment.
     */
    @SuppressLint("Range")
    public void showImagesForPost(String selectedImage) {

        if (presenter == null || presenter.getCursor() == null || presenter.getCursor().isClosed() || presenter.getCursor()
                .getCount() < 1) return;

        Cursor cursor = presenter.getCursor();

        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> comments = new ArrayList<>();

        for (int i = 0; i < presenter.getCursor().getCount(); i++) {
            cursor.moveToPosition(i);

            String rawContent;
            String originatingContent;
            if (i == 0) {
                rawContent = cursor.getString(cursor.getColumnIndex("selftext_processed"));
                originatingContent = cursor.getString(cursor.getColumnIndex("selftext_raw"))
                        + "\n\n[Post link](http://reddit.com/r/" + cursor.getString(cursor.getColumnIndex("subreddit"))
                        + "/comments/" + cursor.getString(cursor.getColumnIndex("_id")) + ")";
            } else {
                rawContent = cursor.getString(cursor.getColumnIndex("body_processed"));
                originatingContent = cursor.getString(cursor.getColumnIndex("body_raw"))
                        + "\n\n[Comment link](http://reddit.com/r/" + cursor.getString(
                        cursor.getColumnIndex("subreddit")) + "/comments/" + cursor.getString(
                        cursor.getColumnIndex("link_id")) + "/_/" + cursor.getString(
                        cursor.getColumnIndex("_id")) + ")";
            }

            SpannedTextBuilder b = new SpannedTextBuilder();

            // Renders the processed HTML into spans and keeps every link span whose URL is a
            // direct image. urls and comments grow together, so index i of one matches index i of
            // the other: a post with one image and a comment with two give three urls and comments
            // [post, comment, comment].
            if (!TextUtils.isEmpty(rawContent)) {
                TextWriter.write(b, HtmlFormatter.getInstance(), rawContent);

                for (SpannedTextBuilder.SpanEntry e : b.getSpans()) {
                    if (e.span instanceof LinkSpan) {
                        LinkSpan linkSpan = (LinkSpan) e.span;
                        if (UrlClassifier.isDirectImageUrl(linkSpan.getUrl())) {
                            urls.add(EmoteUrls.resolve(linkSpan.getUrl()));
                            comments.add(originatingContent);
                        }
                    }
                }
            }
        }

        // Opens the viewer at the first url matching selectedImage without regard to case, or at 0
        // when none matches; with no images at all, only a toast is shown.
        if (urls.size() > 0) {
            int selectedPosition = 0;
            for (int i = 0; i < urls.size(); i++) {
                if (StringUtils.equalsIgnoreCase(urls.get(i), selectedImage)) {
                    selectedPosition = i;
                    break;
                }
            }
            startActivity(AbstractImageActivity.createMultiImageIntentFromArrays(getActivity(), urls.toArray(new String[urls.size()]), comments.toArray(new String[comments.size()]),
                    selectedPosition));
        } else {
            Toasts.showToastText(getActivity(), "There are no images to view");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Dismisses any notice, lets the presenter release its work, then releases the list's
     * resources before the superclass runs.
     */
    @Override
    public void onDestroy() {
        swipeNotifier.dismissSnackbar();
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (mRecyclerView != null) {
            mRecyclerView.releaseResources();
        }

        super.onDestroy();
    }

    /**
     * The same string sets both the title text and the subreddit icon.
     */
    @Override
    public void showTitle(String title) {
        if (mPostsSmallSubredditToolbarView == null) return;

        AppLog.logInfo("Setting title: " + title);
        mPostsSmallSubredditToolbarView.setTitle(title);
        mPostsSmallSubredditToolbarView.updateSubredditIcon(title);
    }

    /**
     * Shown only when no other notice is up; its action scrolls to the top and asks the presenter
     * to restore the list from the fragment arguments.
     */
    @Override
    public void clearPosts() {
        if (!swipeNotifier.isSnackbarShown()) {
            AppLog.logDebugTagged(TAG, "Showing the single thread notification");
            swipeNotifier.showMessageWithAction(R.string.single_comment, R.string.single_comment_button, new ErrorSnackbarHelper.SnackbarAction() {
                @Override
                public void onAction() {
                    mRecyclerView.smoothScrollToPosition(0);
                    presenter.restoreListState(getArguments());
                }
            });
        }
    }

    /**
     * Sets EnterExitAnimator when animateEnter is on, otherwise clears the animator through
     * hideProgress.
     */
    @Override
    public void showProgress() {
        if (canAnimate()) {
            AppLog.logDebugTagged(TAG, "Set enter exit animation");
            if (SettingsSingleton.getCurrentSettings().animateEnter) {
                CrashlyticsLogger.logEvent(4, "item-animator", "Setting EnterExitAnimation");
                mRecyclerView.setItemAnimator(new EnterExitAnimator());
            } else {
                hideProgress();
            }
        } else {
            AppLog.logDebugTagged(TAG, "Ignoring set enter exit animation");
        }
    }

    @Override
    public void showContent() {
    }

    /**
     * Stores the given state as "CommentStateKey" unless in swipe mode, replacing any earlier one;
     * restoreCursorState applies it with the next cursor.
     */
    @Override
    public void restoreState(Parcelable state) {
        if (!swipeMode) {
            stopState.remove("CommentStateKey");
            stopState.putParcelable("CommentStateKey", state);
        }
    }

    /**
     * Runs only when collapseParent is on. If the row at the top comment position equals the given
     * post, the list jumps to it without a smooth scroll; any exception while reading that row is
     * logged and ignored.
     */
    @Override
    public void setSubreddit(Post post) {
        if (SettingsSingleton.getCurrentSettings().collapseParent) {
            try {
                int position = mRecyclerView.getTopCommentPosition();
                Post firstPost = Post.fromCursorAt(presenter.getCursor(), position);

                if (Objects.equals(post, firstPost)) {
                    mRecyclerView.jumpToPosition(position);
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    /**
     * The navigation views are reset on every call, but the animator is only removed when
     * canAnimate() allows it.
     */
    @Override
    public void hideProgress() {
        mNavigation.resetViews();

        if (canAnimate()) {
            CrashlyticsLogger.logEvent(4, "item-animator", "Setting no animation");
            mRecyclerView.setItemAnimator(null);
        } else {
            AppLog.logDebugTagged(TAG, "Ignoring setting no animation");
        }
    }

    @Override
    public void loadCursor(Cursor cursor) {
        adapter.getLastPosition();

        AppLog.logDebugTagged(TAG, "Setting cursor directly!");
        AppLog.logDebugTagged(TAG, "Count: " + adapter.getItemCount());
        // On a first creation with an empty adapter, the enter animator is chosen when there is no
        // target comment; with a target comment, hideProgress removes the animator instead.
        if (savedInstanceState == null && adapter.getItemCount() == 0) {
            if (TextUtils.isEmpty(presenter.getUsername())) {
                showProgress();
            } else {
                hideProgress();
            }
        }

        restoreCursorState(cursor);

        // The navigation slides in only once the presenter has finished loading.
        if (!presenter.isLoading()) {
            mNavigation.animateIn();
        }

        mRecyclerView.autoplayVisibleVideo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comments;
    }

    /**
     * Releases the video player and resets text-to-speech before pausing; onResume creates the
     * player again.
     */
    @Override
    public void onPause() {
        if (mRecyclerView != null)
            mRecyclerView.destroyPlayer();

        if (mTtsView != null)
            mTtsView.reset();

        super.onPause();
    }

    /**
     * Forwards to presenter.showEmpty() only while the fragment is shown.
     */
    @Subscribe
    public void forceAutoRefresh(AutoRefreshEvent event) {
        if (isHidden()) return;

        presenter.showEmpty();
    }

    /**
     * Shown only when no other notification is up. Its action reloads through onRefresh.
     */
    @Override
    public void showRefreshing() {
        if (!swipeNotifier.isSnackbarShown()) {
            AppLog.logDebugTagged(TAG, "Showing the offline notification");
            swipeNotifier.showMessageWithAction(R.string.common_offline, R.string.common_refresh, new ErrorSnackbarHelper.SnackbarAction() {
                @Override
                public void onAction() {
                    onRefresh();
                }
            });
        }
    }

    /**
     * Shows the message (a string resource) with a retry action, unless a notice is already up.
     */
    @Override
    public void showCount(int message) {
        if (!swipeNotifier.isSnackbarShown()) {
            swipeNotifier.showRetryMessage(message);
        }
    }

    /**
     * Refresh changes keep the single-comment, no-comments and offline notices on screen; any
     * other notice may be dismissed along with the refresh state change.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        boolean noticeShowing = swipeNotifier.isShowingMessage(R.string.single_comment) ||
                swipeNotifier.isShowingMessage(R.string.no_comments) ||
                swipeNotifier.isShowingMessage(R.string.common_offline);

        swipeNotifier.setRefreshingAndDismiss(refreshing, !noticeShowing);
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecyclerView.createPlayer();
    }

    /**
     * Saved under "SyncRecyclerView", the key restoreCursorState reads first.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("SyncRecyclerView", mRecyclerView.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    /**
     * Saves the list state into stopState so a return from stop restores the position even without
     * a system bundle. PositionCache gets a copy, keyed by the subreddit name, only when there is
     * no target comment, not in swipe mode, and the list is scrolled away from the top.
     */
    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }

        if (mRecyclerView != null) {
            mRecyclerView.onHeaderHidden();
            mRecyclerView.forceLayout();
            // The animator is cleared so no item animation is pending while stopped.
            mRecyclerView.setItemAnimator(null);

            stopState.putParcelable("SyncRecyclerView", mRecyclerView.onSaveInstanceState());

            if (presenter != null && TextUtils.isEmpty(presenter.getUsername()) && !swipeMode && mRecyclerView.canScrollVertically(-1)) {
                PositionCache.saveState(presenter.getSubredditName(), mRecyclerView.onSaveInstanceState());
            }
        }

        hideSportsButton();

        super.onStop();
    }

    /**
     * Jumps to the adapter's last position when it is above 0; returning true consumes the long
     * press so the click handler does not also run.
     */
    @OnLongClick(R.id.nav_next)
    public boolean nextLongPressed() {
        if (adapter.getLastPosition() > 0) {
            mRecyclerView.smoothScrollToPosition(adapter.getLastPosition());
        }
        return true;
    }

    @OnClick(R.id.nav_collapse)
    public void onCollapseClicked() {
        collapseAll();
    }

    /**
     * Collects each distinct author in lower case: "Bob", "bob" and "Ann" give ["bob", "ann"]. Any
     * exception, such as from a null cursor, stops the scan and is ignored, and the sheet still
     * opens with whatever was collected.
     */
    @OnLongClick(R.id.nav_icon)
    public boolean optionsLongClicked(View v) {
        ArrayList<String> authors = new ArrayList<>();

        try {
            Cursor cursor = presenter.getCursor();

            for (int i = 0; i < cursor.getCount(); i++) {
                Post post = Post.fromCursorAt(cursor, i);
                // Authors are stored lower-cased, so compare in the same form
                if (!TextUtils.isEmpty(post.getAuthor()) && !authors.contains(post.getAuthor().toLowerCase(Locale.ENGLISH))) {
                    authors.add(post.getAuthor().toLowerCase(Locale.ENGLISH));
                }
            }
        } catch (Exception e) {

        }

        BottomSheetLauncher.show(NavigationModeSheet.class, getParentFragmentManager(),
                NavigationModeSheet.createArgs(presenter.getDataSource(), authors));
        return true;
    }

    /**
     * Uses the animateCommentCollapse setting, as refreshView does, but sets
     * CommentsExpandAnimator.
     */
    @Override
    public void showFilterMenu() {
        if (canAnimate()) {
            if (SettingsSingleton.getCurrentSettings().animateCommentCollapse) {
                CrashlyticsLogger.logEvent(4, "item-animator", "Setting ExpandAnimation");
                mRecyclerView.setItemAnimator(new CommentsExpandAnimator());
            } else {
                hideProgress();
            }
        } else {
            AppLog.logDebugTagged(TAG, "Ignoring set expand animation");
        }
    }

    /**
     * Rebinds every row.
     */
    @Override
    public void showSortMenu() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the restored bundle, null on a first creation, for restoreCursorState and
     * scrollToTargetComment.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * When the setting is off the animator is cleared directly, so unlike hideProgress the
     * navigation views are not reset.
     */
    @Override
    public void showSearch() {
        if (canAnimate()) {
            if (SettingsSingleton.getCurrentSettings().animateCommentActions) {
                AppLog.logDebugTagged(TAG, "Setting actions animation");
                mRecyclerView.setItemAnimator(new CommentsActionsAnimator());
            } else {
                mRecyclerView.setItemAnimator(null);
            }
        } else {
            AppLog.logDebugTagged(TAG, "Ignoring setting actions animation");
        }
    }

    @OnClick(R.id.nav_next)
    public void onNextClicked() {
        scrollToNextComment();
    }

    @OnClick(R.id.nav_previous)
    public void onPreviousClicked() {
        scrollToPreviousComment();
    }

    @OnLongClick(R.id.nav_previous)
    public boolean previousLongPressed() {
        mRecyclerView.smoothScrollToPosition(0);
        return true;
    }

    /**
     * Forwards to presenter.clearSelection(), the same call as onReplyClickedEvent.
     */
    @OnClick(R.id.nav_reply)
    public void onReplyClicked() {
        presenter.clearSelection();
    }

    private void scrollAppBarToTop() {
        mAppBarLayout.setLifted(false);
    }

    /**
     * The animator is set first, then the scroll goes from the top comment to the data source's
     * next index. A top position of -1 or a next index of -1 means there is nowhere to go, and
     * nothing scrolls.
     */
    public void scrollToNextComment() {
        onRefreshComplete();
        final int first = mRecyclerView.getTopCommentPosition();
        AppLog.logDebugTagged("CommentsNav", "First: " + first);
        if (first == -1) return;
        final int next = presenter.getDataSource().findNextIndex(first);
        AppLog.logDebugTagged("CommentsNav", "Next: " + next);
        if (next != -1) {
            mRecyclerView.smoothScrollToPosition(next);
        }
    }

    /**
     * Positions 0 and 1 go straight to the top. Otherwise the list scrolls to the previous index,
     * or to the top when the data source returns -1.
     */
    public void scrollToPreviousComment() {
        onRefreshComplete();
        final int position = mRecyclerView.getTopCommentPosition();
        AppLog.logDebugTagged("CommentNavigation", "THIS WAS USED: " + position);
        if (position == -1)
            return;

        if (position <= 1) {
            mRecyclerView.smoothScrollToPosition(0);
            return;
        }

        final int back = presenter.getDataSource().findPreviousIndex(position);
        AppLog.logDebugTagged("CommentNavigation", "PREVIOUS: " + back);
        if (back != -1) {
            mRecyclerView.smoothScrollToPosition(back);
        } else {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void onSubredditClicked(View view) {
        LinkHandler.openSubredditLink(getContext(), getCurrentPostId());
    }

    private void onSubredditLongClicked(View view) {
        LinkHandler.openSubredditLink(getContext(), getCurrentPostId());
    }

    /**
     * setupViews must come first, since it creates the adapter and notifier the loading path uses.
     * A fresh start calls presenter.setRefreshing(false) and a restored one calls
     * presenter.clearPosts(), as the log lines mark.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();

        if (presenter != null) {
            if (savedInstanceState == null) {
                AppLog.logDebugTagged(TAG, "Requesting new data be loaded");
                presenter.setRefreshing(false);
            } else {
                AppLog.logDebugTagged(TAG, "Requesting the cursor be loaded");
                presenter.clearPosts();
            }
        }
    }

    public PostListingView getPresenter() {
        return presenter;
    }

    /**
     * Also called with null from setupViews; it only sets the recycler view as the app bar's
     * lift-on-scroll target.
     */
    @Subscribe
    public void onPostUpdated(SubredditChangedEvent event) {
        if (isHidden()) return;

        if (presenter == null) return;

        mAppBarLayout.setLiftOnScrollTargetViewId(R.id.fragment_comments_recycler_view);
    }

    @Subscribe
    public void onDragStarted(DragStartedEvent event) {

    }

    @Subscribe
    public void onDragClose(DragCloseEvent event) {

    }

    /**
     * Waits 300 ms before searching, then compares each row's "_id" with startId without regard to
     * case. At the first match it scrolls there and passes that row's post to setVoteState with
     * false. getView() must not be null when this is called.
     */
    @SuppressLint("Range")
    public void scrollToCommentById(String startId) {
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = presenter.getCursor();

                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        String id = cursor.getString(cursor.getColumnIndex("_id"));
                        if (StringUtils.equalsIgnoreCase(startId, id)) {
                            scrollToPosition(i);
                            presenter.setVoteState(Post.fromCursorAt(cursor, i), false);
                            return;
                        }
                    }
                }
            }
        }, 300);
    }

    @Subscribe
    public void onToggleCollapse(ToggleCollapseEvent event) {
        if (isHidden()) return;

        collapseAll();
    }

    @Subscribe
    public void onReplyClickedEvent(ReplyRequestEvent event) {
        if (isHidden()) return;

        presenter.clearSelection();
    }

    @Subscribe
    public void onReplyLongClickedEvent(ReplyLongClickEvent event) {
        if (isHidden()) return;

        BottomSheetLauncher.showWithPost(CommentActionsBottomSheetFragment.class, getParentFragmentManager(), presenter.getSelectedPost());
    }

    /**
     * Acts only when the event's duration equals the hosting BaseActivity's creation time; the app
     * bar is expanded before moving to the previous comment.
     */
    @Subscribe
    public void onVolumeUp(DurationHolder event) {
        if (isHidden()) return;

        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getCreatedTime() == event.duration) {
            mAppBarLayout.setExpanded(true, false);
            scrollToPreviousComment();
        }
    }

    /**
     * Same check as onVolumeUp, using the event's timestamp, then moves to the next comment.
     */
    @Subscribe
    public void onVolumeDown(TimestampHolder event) {
        if (isHidden()) return;

        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getCreatedTime() == event.timestamp) {
            mAppBarLayout.setExpanded(true, false);
            scrollToNextComment();
        }
    }

    @Subscribe
    public void onSearchCommentSelected(ItemHolder event) {
        if (isHidden()) return;

        scrollToCommentById(event.item.getId());
    }

    /**
     * Needs an adapter, a presenter and a selected post; when the adapter's last position is 0 a
     * toast is shown instead of the search sheet.
     */
    @Subscribe
    public void onCommentSearchSelected(CommentSearchEvent event) {
        if (isHidden()) return;

        if (adapter == null) return;

        if (presenter == null || presenter.getSelectedPost() == null) return;

        if (adapter.getLastPosition() == 0) {
            Toasts.showToast("There are no comments to search!");
            return;
        }

        BottomSheetLauncher.show(CommentSearchBottomSheetFragment.class, getParentFragmentManager(), CommentSearchBottomSheetFragment.createArguments(presenter.getSelectedPost()));
    }

    /**
     * The mode changes at once. After 300 ms the icon is refreshed and the list scrolls to the
     * first matching index from 0, or stays put when there is none.
     */
    @Subscribe
    public void onCommentNavigationModeUpdated(IntHolder event) {
        if (isHidden()) return;

        presenter.getDataSource().setMode(event.count);

        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNavigation.setIcon(presenter.getDataSource().getModeIconRes());
                int pos = presenter.getDataSource().findNextIndex(0);
                if (pos >= 0) {
                    mRecyclerView.smoothScrollToPosition(pos);
                }
            }
        }, 300);
    }

    /**
     * Sets mode 10 with the keyword and re-indexes the current cursor before the delayed lookup; a
     * result of -1 shows a toast naming the keyword.
     */
    @Subscribe
    public void onCommentNavigationSearchKeywordUpdated(KeywordSearchEvent event) {
        if (isHidden()) return;

        presenter.getDataSource().setMode(10);
        presenter.getDataSource().setKeyword(event.keyword);
        presenter.getDataSource().indexCursor(presenter.getCursor(), presenter.getSelectedPost());

        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNavigation.setIcon(presenter.getDataSource().getModeIconRes());
                int pos = presenter.getDataSource().findNextIndex(0);
                if (pos == -1) {
                    Toasts.showToastText(getContext(), "Zero results found for: " + event.keyword);
                } else {
                    mRecyclerView.smoothScrollToPosition(pos);
                }
            }
        }, 300);
    }

    /**
     * Sets mode 9 with the author and re-indexes the current cursor before the delayed lookup; a
     * result of -1 shows a toast.
     */
    @Subscribe
    public void onCommentNavigationSearchUserUpdated(TextHolder event) {
        if (isHidden()) return;

        presenter.getDataSource().setMode(9);
        presenter.getDataSource().setAuthor(event.text);
        presenter.getDataSource().indexCursor(presenter.getCursor(), presenter.getSelectedPost());

        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNavigation.setIcon(presenter.getDataSource().getModeIconRes());
                int pos = presenter.getDataSource().findNextIndex(0);
                if (pos == -1) {
                    Toasts.showToastText(getContext(), "User not found");
                } else {
                    mRecyclerView.smoothScrollToPosition(pos);
                }
            }
        }, 300);
    }

    @Subscribe
    public void startAutoRefreshCoundown(AutoRefreshCountdownEvent event) {
        if (isHidden()) return;

        mSportsButton.autoRefresh();
    }

    /**
     * Opens the sidebar sheet with getCurrentPostId() as its subreddit value.
     */
    @Subscribe
    public void onViewSidebar(ViewSidebarEvent event) {
        if (isHidden()) return;

        if (adapter == null) return;

        if (presenter == null || presenter.getSelectedPost() == null) return;

        BottomSheetLauncher.showWithSubreddit(EmptyBottomSheetFragment.class, getParentFragmentManager(), getCurrentPostId());
    }

    @Subscribe
    public void onViewOtherDiscussions(ViewOtherDiscussionsEvent event) {
        if (isHidden()) return;

        if (adapter == null) return;

        if (presenter == null || presenter.getSelectedPost() == null) return;

        CasualActivity.openPostLink(getActivity(), presenter.getSelectedPost());
    }

    @Subscribe
    public void onViewAllImages(ViewAllImagesEvent event) {
        if (isHidden()) return;

        if (adapter == null) return;

        if (presenter == null || presenter.getSelectedPost() == null) return;

        showImagesForPost(event.url);
    }

    @Subscribe
    public void refresh(RefreshEvent event) {
        if (isHidden()) return;

        onRefresh();
    }

    /**
     * Saves the new sort through the presenter together with the fragment arguments.
     */
    @Subscribe
    public void onCommentSortUpdatedEvent(CommentSortUpdatedEvent event) {
        if (isHidden()) return;

        presenter.saveFilter(getArguments(), event.sort);
    }

    @Subscribe
    public void onProfleSwipeEvent(UserProfileEvent event) {
        if (isHidden()) return;

        LinkHandler.openProfileLink(getContext(), event.post.getAuthor());
    }

    @Subscribe
    public void onReplySwipeEvent(ReplyEvent event) {
        if (isHidden()) return;

        presenter.showPostMenu(event.post);
    }

    @Subscribe
    public void onSaveSwipeEvent(SaveEvent event) {
        if (isHidden()) return;

        presenter.openLink(event.post);
    }

    /**
     * Sends direction 1 for the swiped post; the downvote handler below sends -1 with the same
     * other arguments.
     */
    @Subscribe
    public void onUpvoteSwipeEvent(UpvoteEvent event) {
        if (isHidden()) return;

        VoteHelper.submitPostVote(getContext(), 1, event.post, 1);
    }

    @Subscribe
    public void onDownvoteSwipeEvent(DownvoteEvent event) {
        if (isHidden()) return;

        VoteHelper.submitPostVote(getContext(), 1, event.post, -1);
    }

    @Subscribe
    public void onShareSwipeEvent(ShareEvent event) {
        if (isHidden()) return;

        presenter.downvote(event.post);
    }

    /**
     * Needs an adapter, a presenter and a selected post before the sports button starts.
     */
    @Subscribe
    public void onStartLiveMode(StartLiveModeEvent event) {
        if (isHidden()) return;

        if (adapter == null) return;

        if (presenter == null || presenter.getSelectedPost() == null) return;

        startLiveMode();
    }

    @Subscribe
    public void onStopScrollEvent(StopScrollEvent event) {
        if (isHidden()) return;

        mRecyclerView.stopScroll();
    }

    /**
     * Unlike the other bus handlers, this one has no early isHidden() return. Ids are compared without
     * regard to case, and the search stops at the first match.
     */
    @SuppressLint("Range")
    @Subscribe
    public void onScrollToPositionEvent(ContextCommentEvent event) {
        Cursor cursor = presenter.getCursor();

        if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) return;

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String currentShareId = cursor.getString(cursor.getColumnIndex("_id"));
            if (StringUtils.equalsIgnoreCase(event.comment.getId(), currentShareId)) {
                // The animator is removed before the jump to row i.
                hideProgress();
                mRecyclerView.animateScrollTo(i, false);
                return;
            }
        }
    }

    @Subscribe
    public void onEditCommentEvent(EditCommentEvent event) {
        if (isHidden()) return;

        throw null;
    }

    @Subscribe
    public void onDeleteCommentEvent(DeleteCommentEvent event) {
        if (isHidden()) return;

        throw null;
    }
}
