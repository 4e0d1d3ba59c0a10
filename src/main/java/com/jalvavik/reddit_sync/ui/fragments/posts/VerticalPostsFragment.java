package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.EnterExitAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.comments.OnFinishedListener;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.posts.StockDefaultAnimation;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomStaggeredGridLayoutManager;
import com.jalvavik.reddit_sync.ui.views.app_bars.PostsAppBarLayout;
import com.jalvavik.reddit_sync.ui.views.posts.PostsFab;
import com.jalvavik.reddit_sync.ui.views.recycler.PostsRecyclerView;

import interpolator.AnimationInterpolator;

import app.ui.common.Toasts;

import events.PostStateStore;
import app.model.PositionHolder;
import events.RefreshPostsEvent;
import events.StopScrollEvent;
import app.model.StringPair;
import app.model.SubredditName;

import uievents.PeekEvent;
import uievents.ScrollSettlingEvent;

import app.adapter.SearchAdapter;

import util.DensityUtils;
import app.util.CrashlyticsLogger;
import app.util.ConnectionUtils;

import app.dialogs.RandomSubredditDialog;

import app.util2.AppLog;

import app.model4.StoredItem;

import app.viewholder2.AnimatedViewHolder;

import app.eventbus.Produce;

import app.holder.MessageEvent;

import hide.ClearAllEvent;

import bus.EventBus;

import toolbar.ToolbarMenuEvent;
import toolbar.NextPageEvent;
import toolbar.PreviousPageEvent;

import app.content.RedditSections;

import bottomsheet.BottomSheetLauncher;

import app.link.LinkOpener;

import listeners.SubredditListener;

public class VerticalPostsFragment extends BasePostsFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView
    PostsRecyclerView recyclerView;

    private SearchAdapter adapter;
    private Parcelable postsAppBarState;

    private Bundle retainedState = new Bundle();
    Snackbar snackbar;

    private void restoreAppBar() {
        if (getAppBar() != null) {
            getAppBar().O(false);
        }
    }

    private void restorePostsState(Parcelable savedState) {
        EventBus.getInstance().post(new PeekEvent());
        getAppBar().J(false, false);
        recyclerView.Y1();
        recyclerView.onRestoreInstanceState(savedState);
    }

    /**
     * When canLoadMorePosts refuses but the list is near the bottom, presenter.loadMore() is still
     * called, bypassing the paused, connection and animator checks. The toast appears only when
     * canLoadMorePosts reported a load and shouldDebounce is set.
     */
    private void checkForMorePosts(boolean shouldDebounce) {
        AppLog.logDebug("CHECKING");
        AppLog.logDebugTagged("HIDE", "HIDE CHECKING SCROLL");
        if (!canLoadMorePosts()) {
            if (recyclerView.isNearBottom()) {
                AppLog.logDebugTagged("HIDE", "FORCING NEW LOOKUP");
                presenter.loadMore();
            }
        } else if (shouldDebounce) {
            Toasts.show(B0(), "Grabbing more posts");
        }
    }

    @Override
    public void setNsfw(boolean nsfw) {
    }

    private void reloadPosts(String subredditPath) {
        getAppBar().I(true);
        EventBus.getInstance().post(new PostStateStore());
        super.changeSubreddit(subredditPath);
    }

    private void showPostsView() {
        if (getProgressView() != null) {
            getProgressView().setVisibility(View.GONE);
        }
        if (q1() != null) {
            q1().setTranslationY(DensityUtils.dpToPx(30));
            q1().setAlpha(0f);
            q1().animate().alpha(1f).translationY(0).setDuration(300).setInterpolator(new AnimationInterpolator()).start();
        }
        updateFab();
        if (getAppBar() != null) {
            updateAppBar();
            getAppBar().setSubredditSummary(presenter.getSortOrder());
        }
    }

    private void updateFab() {
        if (getFab() != null) {
            getFab().setMode(getUiMode(), getSubredditPath());
        }
    }

    private void updateAppBar() {
        if (getAppBar() != null) {
            getAppBar().M(R.id.recyclerView);
            if (RedditSections.isProfile(getSubredditPath())) {
                getAppBar().updateHeader(getUiMode(), getSubredditPath(), getAccess(), getSubredditName());
            } else {
                getAppBar().updateHeader(getUiMode(), getSubredditPath(), getAccess(), getSubredditName());
            }
        }
    }

    @Override
    public void showCount(int grabbedSize) {
        super.showCount(grabbedSize);
        if (getProgressView() != null) {
            getProgressView().setVisibility(View.GONE);
        }
    }

    @Override
    public void changeSubreddit(final String subredditPath) {
        // Only a CustomStaggeredGridLayoutManager gets this call. The reload is posted, so it runs
        // after the current UI-thread message rather than inline.
        if (recyclerView.r0() instanceof CustomStaggeredGridLayoutManager) {
            recyclerView.x1(0);
        }
        recyclerView.post(() -> reloadPosts(subredditPath));
    }

    @Override
    public void onUiModeChanged2(int uiMode) {
        AppLog.logDebug("Settings UI mode: " + uiMode);

        // Update the saved view mode
        presenter.setSortMode(G0(), uiMode);

        setupAdapterHook();

        // Reset the item animator
        setDefaultItemAnimator();

        // Store the first visible position
        int firstVisible = recyclerView.getFirstVisiblePosition();

        // Destroy the views cleanly before removing them
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.j0(recyclerView.getChildAt(i));
            if (holder instanceof AnimatedViewHolder) {
                ((AnimatedViewHolder) holder).recycle();
            }
        }

        // Remove the views from the recycler view
        recyclerView.removeAllViewsInLayout();
        recyclerView.removeAllViews();

        // Apply the new view mode
        recyclerView.applyViewMode(uiMode);

        recyclerView.v0().b();

        recyclerView.e0().t();

        // Restore the first visible position
        recyclerView.x1(firstVisible);
    }

    @Override
    public void setupViews() {
        if (!SettingsSingleton.getCurrentSettings().postScrollbar) {
            recyclerView.setScrollBarSize(0);
        }

        recyclerView.setupSwipeActions(presenter);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        setupAdapterHook();
        // The adapter must exist before setupAdapter receives it, together with the saved sort
        // index.
        adapter = new SearchAdapter(B0(), recyclerView, presenter);
        recyclerView.setupAdapter(B0(), adapter,
                presenter.getSortIndex());

        // scrollState is written but never read.
        recyclerView.m(new RecyclerView.OnScrollListener() {

            int scrollState = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // Any state other than settling, idle or dragging, triggers autoplay.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    EventBus.getInstance().post(new ScrollSettlingEvent());
                } else {
                    VerticalPostsFragment.this.recyclerView.autoplayVisibleVideo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                canLoadMorePosts();

                if (SettingsSingleton.getCurrentSettings().mainFab) {
                    if (getFab() != null && SettingsSingleton.getCurrentSettings().mainFabAutohide) {
                        // A positive dy and a negative dy call different FAB methods; dy of zero
                        // leaves the FAB as it is.
                        if (dy > 0) {
                            getFab().v();
                        } else if (dy < 0) {
                            getFab().K();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCursorLoaded(Cursor newCursor) {
        super.onCursorLoaded(newCursor);

        if (B0() instanceof SubredditListener) {
            ((SubredditListener) B0()).onSubredditLoaded(getSubredditPath());
        }

        if (newCursor != null) {
            AppLog.logDebugTagged("EE-DEBUG", "Setting cursor: " + newCursor.getCount());
        } else {
            AppLog.logDebugTagged("EE-DEBUG", "Setting cursor null");
        }

        // A null cursor and an empty cursor are handled alike here.
        if (newCursor == null || newCursor.getCount() == 0) {
            EventBus.getInstance().post(new PeekEvent());
        }

        AppLog.logDebug("LOADING NEW CURSOR: " + newCursor);
        boolean restoringStaggeredGrid = false;

        // A state left by the retained bundle or the saved bundle means a position restore
        // follows, so item animations are dropped first to keep the restored list from animating
        // in.
        if ((savedState != null && savedState.containsKey("SyncRecyclerView")) || (retainedState != null && retainedState.containsKey("SyncRecyclerView"))) {
            restoringStaggeredGrid = true;
        }

        if (restoringStaggeredGrid) {
            recyclerView.setItemAnimator(null);
        }

        // Update the app bar summary
        if (getAppBar() != null) {
            getAppBar().setSubredditSummary(presenter.getSortOrder());
        }

        // Get the number of items we currently have
        int before = adapter.getItemCount();
        adapter.swapCursor(newCursor);

        // The retained bundle takes precedence over the saved bundle when both hold a recycler
        // state; only one of them is applied.
        if (retainedState != null && retainedState.containsKey("SyncRecyclerView")) {
            AppLog.logDebugTagged("VerticalPostsFragment", "Restoring stop instance");
            Parcelable recyclerState = retainedState.getParcelable("SyncRecyclerView");
            recyclerView.onRestoreInstanceState(recyclerState);
        } else if (savedState != null && savedState.containsKey("SyncRecyclerView")) {

            AppLog.logDebugTagged("VerticalPostsFragment", "Restoring destroy instance");

            Parcelable recyclerState = savedState.getParcelable("SyncRecyclerView");
            recyclerView.onRestoreInstanceState(recyclerState);
        }

        // Both keys are removed after use, so each saved state is restored at most once and later
        // cursor loads keep the current scroll position.
        if (retainedState != null) {
            retainedState.remove("SyncRecyclerView");
        }
        if (savedState != null) {
            savedState.remove("SyncRecyclerView");
        }

        // If we had no items, start autoplay once the list has settled
        if (before == 0) {
            recyclerView.postDelayed(this::resetScrollPosition, 500L);
        }
    }

    @Override
    public void setVoteState(boolean success, boolean showing) {
        super.setVoteState(success, showing);
        // The swipe layout gets showing && !hasPosts(), while the progress view is visible only
        // for showing && hasPosts(). So at most one of the two is turned on.
        mSwipeRefreshLayout.A(showing && !hasPosts());
        if (getProgressView() != null) {
            getProgressView().setVisibility((showing && hasPosts()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void U1() {
        super.U1();
        if (recyclerView != null) {
            recyclerView.releaseResources();
        }
    }

    @Override
    public void Z1(boolean onlyRunIfViewCreated) {
        super.Z1(onlyRunIfViewCreated);

        // With the flag set, the app bar scroll state is captured into postsAppBarState. Without
        // it, that same field is restored and the posts view is shown again.
        if (onlyRunIfViewCreated) {
            refreshHelper.reset();
        }

        EventBus.getInstance().post(new PeekEvent());
        if (getAppBar() != null) {
            if (onlyRunIfViewCreated) {
                postsAppBarState = getAppBar().saveScrollState();
                AppLog.logDebugTagged("APPBAR", "Saving posts state: " + postsAppBarState);
            } else {
                AppLog.logDebugTagged("APPBAR", "Resuming posts state: " + postsAppBarState);
                getAppBar().restoreScrollState(postsAppBarState);
            }
        }
        if (!onlyRunIfViewCreated) {
            showPostsView();
        }
    }

    /**
     * Every condition must hold: near the bottom, not paused, a cursor present, no item animation
     * running, the swipe layout check passing, a connection, and the fragment view shown. Returns
     * true once it reaches presenter.loadMore(), even if that call returns false. onScrolled calls
     * it only for this side effect.
     */
    public boolean canLoadMorePosts() {
        if (recyclerView.isNearBottom() && !paused && getCursor() != null) {
            boolean canLoadMore = true;
            if (recyclerView.p0() != null) {
                if (recyclerView.p0() != null && recyclerView.p0().isRunning()) {
                    canLoadMore = false;
                }
            }
            if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.j() && ConnectionUtils.isConnected(B0()) && canLoadMore) {
                if (q1() != null && q1().isShown()) {
                    if (presenter.loadMore() && B0() instanceof BaseActivity) {
                        ((BaseActivity) B0()).unregisterLifecycle();
                        recyclerView.resumeAds();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_posts_vertical;
    }

    @Override
    public void setEnterAnimation() {
        if (canAnimate()) {
            if (SettingsSingleton.getCurrentSettings().animateEnter) {
                recyclerView.removeDragSupport();
                // Drag support is off during the enter animation. It comes back either from this
                // listener or from the delayed call below, whichever runs first; both call
                // addDragSupport.
                EnterExitAnimator enterExitAnimator = new EnterExitAnimator(new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        recyclerView.addDragSupport();
                    }
                });
                recyclerView.setItemAnimator(enterExitAnimator);
                // The fallback waits twice the animator duration, for example 600 ms for a 300 ms
                // duration.
                recyclerView.postDelayed(VerticalPostsFragment.this::finishEnterAnimation, enterExitAnimator.getDuration() * 2L);
            } else {
                setNoAnimation();
            }
        } else {
            AppLog.logDebugTagged("VerticalPostsFragment", "Ignoring set enter exit animation");
        }
    }

    protected PostsFab getFab() {
        if (B0() == null) {
            return null;
        }
        if (B0().findViewById(R.id.fab) == null) {
            return null;
        }
        PostsFab fab = (PostsFab) B0().findViewById(R.id.fab);

        return fab;
    }

    protected PostsAppBarLayout getAppBar() {
        if (B0() == null) {
            return null;
        }
        if (B0().findViewById(R.id.appbar) == null) {
            return null;
        }
        // Returns null unless the appbar view is a PostsAppBarLayout, so every caller must handle
        // null.
        if (B0().findViewById(R.id.appbar) instanceof PostsAppBarLayout) {
            return (PostsAppBarLayout) B0().findViewById(R.id.appbar);
        }
        return null;
    }

    protected View getProgressView() {
        if (q1() == null) {
            return null;
        }
        // A hidden fragment view yields null, so progress updates are skipped while the fragment
        // is not shown.
        if (!q1().isShown()) {
            return null;
        }
        if (B0() == null) {
            return null;
        }
        if (B0().findViewById(R.id.progress) == null) {
            return null;
        }
        return B0().findViewById(R.id.progress);
    }

    @Override
    public void setNoAnimation() {
        AppLog.logDebugTagged("VerticalPostsFragment", "Setting no animation");
        recyclerView.setItemAnimator(null);
        canLoadMorePosts();
    }

    public StoredItem getPostsList() {
        if (presenter != null) {
            return presenter.getSortOrder();
        }
        return null;
    }

    @Override
    public void f2() {
        recyclerView.Y1();
        recyclerView.destroyPlayer();
        recyclerView.setItemAnimator(null);
        EventBus.getInstance().post(new PeekEvent());
        super.f2();
    }

    @Override
    public void onRefresh() {
        refreshHelper.reset();
        presenter.refresh();
    }

    @Override
    public void k2() {
        super.k2();
        recyclerView.createPlayer();
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        if (getProgressView() != null) {
            getProgressView().setVisibility(View.GONE);
        }
    }

    @Override
    public void l2(Bundle outstate) {
        outstate.putParcelable("SyncRecyclerView", recyclerView.onSaveInstanceState());

        if (getAppBar() != null) {
            // In live mode the app bar state is captured now; otherwise the last value kept in
            // postsAppBarState is written.
            if (isLiveMode()) {
                postsAppBarState = getAppBar().saveScrollState();
                AppLog.logDebugTagged("APPBAR", "Saving live posts state: " + postsAppBarState);
            } else {
                AppLog.logDebugTagged("APPBAR", "Saving cached posts state: " + postsAppBarState);
            }
            // A null state leaves the key out, and p2 then takes its missing-state branch.
            if (postsAppBarState != null) {
                outstate.putParcelable("PostsAppBarLayout", postsAppBarState);
            } else {
                AppLog.logDebugTagged("APPBAR", "Skipped saving posts state");
            }
        }

        super.l2(outstate);
    }

    @Override
    public void n2() {
        super.n2();

        if (recyclerView != null) {
            recyclerView.Y1();
            recyclerView.setItemAnimator(null);
            // Read by onCursorLoaded in preference to savedState.
            retainedState.putParcelable("SyncRecyclerView", recyclerView.onSaveInstanceState());
        }
    }

    @Override
    public void setDefaultItemAnimator() {
        AppLog.logDebugTagged("VerticalPostsFragment", "Setting the default item animator");
        if (canAnimate()) {
            if (SettingsSingleton.getCurrentSettings().animatePostHide) {
                CrashlyticsLogger.logEvent(Log.INFO, "item-animator", "Setting Default");
                recyclerView.setItemAnimator(new StockDefaultAnimation());
            } else {
                setNoAnimation();
            }
        } else {
            AppLog.logDebugTagged("VerticalPostsFragment", "Ignoring set enter exit animation");
        }
    }

    @Override
    public void setListeningItemAnimator(boolean shouldDebounce) {
        AppLog.logDebugTagged("VerticalPostsFragment", "Setting the default item animator with listener");
        // checkForMorePosts runs whenever the animator invokes this callback.
        StockDefaultAnimation animator = new StockDefaultAnimation(() -> checkForMorePosts(shouldDebounce));
        animator.setSupportsChangeAnimations(false);

        // With hide animation off, the animator is still installed, unlike setDefaultItemAnimator,
        // which sets null. The 10 ms durations keep the callback firing with no visible animation.
        if (!SettingsSingleton.getCurrentSettings().animatePostHide) {
            animator.setAddDuration(10L);
            animator.setChangeDuration(10L);
            animator.setMoveDuration(10L);
            animator.setRemoveDuration(10L);
        }

        recyclerView.setItemAnimator(animator);
    }

    @Produce
    public void onComposeMessageEvent(MessageEvent event) {
        if (isLiveMode()) {
            EditFragment.newMessageToUser(RedditSections.getProfileSubsection(getSubredditPath()))
                    .L3(Y0(), "EditFragment");
        }
    }

    @Produce
    public void onHideRead(ClearAllEvent event) {
        recyclerView.jumpToTop();
        getAppBar().J(true, false);
        recyclerView.post(this::clearPosts2);
    }

    @Produce
    public void onRefreshEvent(ToolbarMenuEvent event) {
        // These bus handlers return early unless H1() holds.
        if (!H1()) {
            return;
        }
        onRefresh();
    }

    @Produce
    public void onSortUpdatedEvent(StringPair event) {
        if (!H1()) {
            return;
        }
        loadSortedPosts(event.first, event.second);
        updateFab();
        updateAppBar();
    }

    @Produce
    public void onSubredditSelected(SubredditName event) {
        // Open-url entries are checked first and never change the subreddit.
        if (RedditSections.isOpenUrl(event.subredditName)) {
            LinkOpener.open(I0(), RedditSections.getOpenUrl(event.subredditName));
            return;
        }
        // Both names match case-insensitively; the NSFW flag is true only for random_nsfw.
        if (event.subredditName.equalsIgnoreCase("random") || event.subredditName.equalsIgnoreCase("random_nsfw")) {
            BottomSheetLauncher.show(RandomSubredditDialog.class, Q0(),
                    RandomSubredditDialog.createArgs("random_nsfw".equalsIgnoreCase(event.subredditName)));
        } else {
            if (B0() instanceof SubredditListener) {
                ((SubredditListener) B0()).onSubredditSelected();
            }
            // Hidden selections open in a new task instead of reloading this list. The zero delay
            // still defers the work to a later UI-thread message.
            if (event.hidden) {
                q1().postDelayed(() -> openCasualSubreddit(event), 0);
            } else {
                recyclerView.postDelayed(() -> loadSubredditPosts(event), 0);
            }
        }
    }

    @Produce
    public void onUiModeChanged(PositionHolder event) {
        // The mode is applied to the view before it is saved as the stored mode.
        onUiModeChanged2(event.position);
        UiModeSingleton.getInstance().saveMode(event.position);
    }

    @Override
    public void onPostsListUpdated(StoredItem postsList) {
        if (getAppBar() != null) {
            getAppBar().setSubredditSummary(presenter.getSortOrder());
        }
    }

    @Override
    public void p2(Bundle outstate) {
        super.p2(outstate);
        // The key is removed after reading, so it is consumed once. Outside live mode the value is
        // only kept in postsAppBarState for a later restore.
        if (outstate != null && outstate.containsKey("PostsAppBarLayout")) {
            postsAppBarState = outstate.getParcelable("PostsAppBarLayout");
            outstate.remove("PostsAppBarLayout");
            AppLog.logDebugTagged("APPBAR", "Posts view state restored: " + postsAppBarState);
            if (isLiveMode()) {
                getAppBar().restoreScrollState(postsAppBarState);
                AppLog.logDebugTagged("APPBAR", "Setting posts view state: " + postsAppBarState);
            }
        } else {
            AppLog.logDebugTagged("APPBAR", "Posts view state was missing: " + postsAppBarState);
        }
    }

    public void handleScrollToTop() {
        EventBus.getInstance().post(new PeekEvent());
        // Sort type 8 takes its own path and never offers the restore snackbar.
        if (getCurrentSortType() == 8) {
            if (recyclerView.getFirstVisiblePosition() > 3) {
                recyclerView.r0().D1(3);
            }
            recyclerView.T1(0);
            return;
        }
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.Y1();
            // Saved before scrollToTop so the snackbar can return to the earlier position.
            Parcelable originalState = recyclerView.onSaveInstanceState();
            getAppBar().J(true, false);
            notifyLoadingStarted();
            recyclerView.scrollToTop();
            // The app bar is restored 480 ms after the scroll starts.
            recyclerView.postDelayed(this::restoreAppBar, 480L);
            snackbar = showRestoreScrollSnackbar(() -> restorePostsState(originalState));
        } else {
            getAppBar().J(true, false);
            getAppBar().O(false);
        }
    }

    @Override
    public void updateTitle() {
        super.updateTitle();
        boolean canUpdateUi = isLiveMode();
        AppLog.logDebug("Can update title: " + canUpdateUi);
        if (canUpdateUi) {
            updateFab();
            updateAppBar();
        }
    }

    private boolean isLiveMode() {
        return !x1();
    }

    private boolean canAnimate() {
        // Animations are skipped while paused or when H1() is false.
        return !paused && H1();
    }

    private void clearPosts2() {
        presenter.clearFilter();
    }

    private void openCasualSubreddit(SubredditName event) {
        CasualActivity.openSubredditOrMultiInNewTask(B0(), event.subredditName);
    }

    private void loadSubredditPosts(SubredditName event) {
        changeSubreddit(event.subredditName);
    }

    @Produce
    public void onStopScrollEvent(StopScrollEvent event) {
        recyclerView.Y1();
    }

    @Produce
    public void refresh(RefreshPostsEvent event) {
        if (!H1()) {
            return;
        }
        getAppBar().J(true, false);
        recyclerView.jumpToTop();
        // The refresh runs 200 ms after jumping to the top.
        recyclerView.postDelayed(this::refreshPosts, 200);
    }

    private void refreshPosts() {
        onRefresh();
    }

    @Produce
    public void scrollToBottom(NextPageEvent event) {
        if (!H1()) {
            return;
        }
        recyclerView.scrollToLastPosition();
    }

    @Produce
    public void scrollToTop(PreviousPageEvent event) {
        if (!H1()) {
            return;
        }
        handleScrollToTop();
    }

    private void finishEnterAnimation() {
        recyclerView.addDragSupport();
    }

    private void resetScrollPosition() {
        recyclerView.autoplayVisibleVideo();
    }

    private void setupAdapterHook() {
    }

    private void notifyLoadingStarted() {
        EventBus.getInstance().post(new PostStateStore());
    }
}
