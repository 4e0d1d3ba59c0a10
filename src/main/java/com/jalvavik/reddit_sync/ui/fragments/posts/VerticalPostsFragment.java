/*
 * Shows a vertical list of posts in a PostsRecyclerView backed by a SearchAdapter, with the
 * presenter supplying cursors, sort order and paging. Each loaded cursor goes through
 * onCursorLoaded, which swaps it into the adapter and restores any scroll state kept by onStop in
 * retainedState or by the saved-instance bundle, then drops both keys so a restore happens once.
 * The scroll listener and the item animator's completion callback both lead into canLoadMorePosts
 * to ask for more posts near the end of the list. Event-bus handlers react to toolbar, sort,
 * subreddit and view-mode events, several only while the fragment is visible, and the app bar's
 * scroll state is carried in postsAppBarState across hide, show and instance-state saves.
 */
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

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.ui.common.Toasts;

import events.PostStateStore;
import app.model.PositionHolder;
import events.RefreshPostsEvent;
import events.StopScrollEvent;
import app.model.StringPair;
import app.model.SubredditName;

import events.PeekEvent;
import events.SettlingEvent;

import app.adapter.SearchAdapter;

import app.util.DensityUtils;
import app.util.CrashlyticsLogger;
import app.util.ConnectionUtils;

import app.dialogs.RandomSubredditDialog;

import app.util2.AppLog;

import app.model4.StoredItem;

import app.viewholder2.AnimatedViewHolder;

import app.eventbus.Subscribe;

import app.holder.MessageEvent;

import actions.ClearAllEvent;

import app.eventbus.Bus;

import app.event.ToolbarMenuEvent;
import toolbar.NextPageEvent;
import app.event.PreviousPageEvent;

import app.content.RedditSections;

import bottomsheet.BottomSheetLauncher;

import app.link.LinkOpener;

import listeners.SubredditListener;

/**
 * Acts as the swipe layout's refresh listener; setupViews registers it, so pull-to-refresh arrives
 * through onRefresh.
 */
public class VerticalPostsFragment extends BasePostsFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned by VerticalPostsFragment_ViewBinding; onDestroy and onStop still guard it against
     * null.
     */
    @BindView(R.id.recyclerView)
    PostsRecyclerView recyclerView;

    /**
     * Created in setupViews; onCursorLoaded reads its item count before swapping in each new
     * cursor.
     */
    private SearchAdapter adapter;
    /**
     * App bar scroll state taken when the fragment is hidden or its instance state is saved, and
     * put back when it is shown again or its view state is restored; may stay null if nothing was
     * saved.
     */
    private Parcelable postsAppBarState;

    /**
     * Holds the recycler state captured in onStop under the SyncRecyclerView key; onCursorLoaded
     * prefers it over savedState and removes it after one use.
     */
    private Bundle retainedState = new Bundle();
    /**
     * Snackbar most recently shown by handleScrollToTop for returning to the earlier position.
     */
    Snackbar snackbar;

    /**
     * Posted with a 480 ms delay by handleScrollToTop after it jumps to the top; does nothing when
     * the activity has no posts app bar.
     */
    private void restoreAppBar() {
        if (getAppBar() != null) {
            getAppBar().setLifted(false);
        }
    }

    /**
     * Snackbar action from handleScrollToTop: collapses the app bar without animation, stops any
     * scroll still running so it cannot move the list after the restore, then puts back the
     * recycler state recorded before the jump.
     */
    private void restorePostsState(Parcelable savedState) {
        Bus.getInstance().post(new PeekEvent());
        getAppBar().setExpanded(false, false);
        recyclerView.stopScroll();
        recyclerView.onRestoreInstanceState(savedState);
    }

    /**
     * When canLoadMorePosts refuses but the list is near the bottom, presenter.isFiltered() is still
     * called, bypassing the paused, connection and animator checks. The toast appears only when
     * canLoadMorePosts reported a load and shouldDebounce is set.
     */
    private void checkForMorePosts(boolean shouldDebounce) {
        AppLog.logDebug("CHECKING");
        AppLog.logDebugTagged("HIDE", "HIDE CHECKING SCROLL");
        if (!canLoadMorePosts()) {
            if (recyclerView.isLastItemVisible()) {
                AppLog.logDebugTagged("HIDE", "FORCING NEW LOOKUP");
                presenter.isFiltered();
            }
        } else if (shouldDebounce) {
            Toasts.showToastText(getActivity(), "Grabbing more posts");
        }
    }

    /**
     * Takes no action on the flag; no NSFW state is kept in this class.
     */
    @Override
    public void setNsfw(boolean nsfw) {
    }

    /**
     * Runs through recyclerView.post from changeSubreddit, so it comes after any pending scroll to
     * position 0; PostStateStore goes out on the bus before the base class switches to the new
     * path.
     */
    private void reloadPosts(String subredditPath) {
        getAppBar().setExpanded(true);
        Bus.getInstance().post(new PostStateStore());
        super.changeSubreddit(subredditPath);
    }

    /**
     * Used when the fragment is shown again: hides the progress view, fades the whole view in
     * while it slides up, then refreshes the fab and the app bar header and summary for the
     * current path and sort.
     */
    private void showPostsView() {
        if (getProgressView() != null) {
            getProgressView().setVisibility(View.GONE);
        }
        if (getView() != null) {
            // The view starts 30 dp lower and fully transparent so the 300 ms animation has
            // somewhere to move from; both end at their resting values.
            getView().setTranslationY(DensityUtils.dpToPx(30));
            getView().setAlpha(0f);
            getView().animate().alpha(1f).translationY(0).setDuration(300).setInterpolator(new FastOutSlowInInterpolator()).start();
        }
        updateFab();
        if (getAppBar() != null) {
            updateAppBar();
            getAppBar().setSubredditSummary(presenter.getSortOrder());
        }
    }

    /**
     * Skipped when the activity layout has no fab.
     */
    private void updateFab() {
        if (getFab() != null) {
            getFab().setMode(getUiMode(), getSubredditPath());
        }
    }

    /**
     * Points lift-on-scroll at the posts list and rebuilds the header from the UI mode, path,
     * access and subreddit name.
     */
    private void updateAppBar() {
        if (getAppBar() != null) {
            getAppBar().setLiftOnScrollTargetViewId(R.id.recyclerView);
            if (RedditSections.isProfile(getSubredditPath())) {
                getAppBar().updateHeader(getUiMode(), getSubredditPath(), getAccess(), getSubredditName());
            } else {
                getAppBar().updateHeader(getUiMode(), getSubredditPath(), getAccess(), getSubredditName());
            }
        }
    }

    /**
     * Hides the progress view once the base class has handled the fetched count.
     */
    @Override
    public void showCount(int grabbedSize) {
        super.showCount(grabbedSize);
        if (getProgressView() != null) {
            getProgressView().setVisibility(View.GONE);
        }
    }

    /**
     * With the staggered grid layout manager the list is first jumped to position 0; the reload is
     * posted to the view's queue so it runs on a later pass of the main loop rather than inside
     * this call.
     */
    @Override
    public void changeSubreddit(final String subredditPath) {
        if (recyclerView.getLayoutManager() instanceof CustomStaggeredGridLayoutManager) {
            recyclerView.scrollToPosition(0);
        }
        recyclerView.post(() -> reloadPosts(subredditPath));
    }

    /**
     * Switches the list to another view mode while keeping the user near the same item: the first
     * visible position is read before any view is torn down, and every step that removes or
     * rebuilds views comes before the final scroll back to that index.
     */
    @Override
    public void onUiModeChanged2(int uiMode) {
        AppLog.logDebug("Settings UI mode: " + uiMode);

        // Update the saved view mode
        presenter.setSortMode(getArguments(), uiMode);

        setupAdapterHook();

        // Reset the item animator
        onRefreshComplete();

        // Store the first visible position
        int firstVisible = recyclerView.getFirstVisiblePosition();

        // Destroy the views cleanly before removing them
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof AnimatedViewHolder) {
                ((AnimatedViewHolder) holder).recycle();
            }
        }

        // Remove the views from the recycler view
        recyclerView.removeAllViewsInLayout();
        // Both removals are used: removeAllViewsInLayout removes the children without requesting a
        // layout, and removeAllViews then requests one.
        recyclerView.removeAllViews();

        // Apply the new view mode
        recyclerView.applyViewMode(uiMode);

        // Cleared after applyViewMode so holders inflated for the old mode cannot be handed out
        // again for the new one.
        recyclerView.getRecycledViewPool().clear();

        // getAdapter() returns the SearchAdapter set in setupViews, so this handler needs
        // setupViews to have run.
        recyclerView.getAdapter().notifyDataSetChanged();

        // Restore the first visible position
        recyclerView.scrollToPosition(firstVisible);
    }

    /**
     * Wires the list once: scrollbar, swipe actions, refresh listener, adapter and recycler setup
     * with the presenter's sort index, then a scroll listener that drives paging and fab auto-hide
     * while the user scrolls.
     */
    @Override
    public void setupViews() {
        if (!SettingsSingleton.getCurrentSettings().postScrollbar) {
            // A zero scrollbar size hides the bar when the postScrollbar setting is off.
            recyclerView.setScrollBarSize(0);
        }

        recyclerView.setupSwipeActions(presenter);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        setupAdapterHook();
        // Must exist before setupRecycler, which receives it; onCursorLoaded and onUiModeChanged2
        // both rely on it being set.
        adapter = new SearchAdapter(getActivity(), recyclerView, presenter);
        recyclerView.setupRecycler(getActivity(), adapter,
                presenter.getSortIndex());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int scrollState = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // A settling fling posts SettlingEvent; idle or dragging states try to autoplay
                // the visible video instead.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Bus.getInstance().post(new SettlingEvent());
                } else {
                    // Qualified with the outer class because the parameter named recyclerView
                    // shadows the field.
                    VerticalPostsFragment.this.recyclerView.autoplayVisibleVideo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                canLoadMorePosts();

                if (SettingsSingleton.getCurrentSettings().mainFab) {
                    if (getFab() != null && SettingsSingleton.getCurrentSettings().mainFabAutohide) {
                        // Positive dy (moving down the list) hides the fab and negative dy shows
                        // it; dy of zero leaves it as it is. Both mainFab and mainFabAutohide must
                        // be on.
                        if (dy > 0) {
                            getFab().hide();
                        } else if (dy < 0) {
                            getFab().show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs for every cursor the presenter delivers, possibly null. It notifies a SubredditListener
     * activity, posts PeekEvent for an empty list, swaps the cursor into the adapter and then
     * restores a saved scroll position, with the onStop copy taking priority over savedState.
     */
    @Override
    protected void onCursorLoaded(Cursor newCursor) {
        super.onCursorLoaded(newCursor);

        if (getActivity() instanceof SubredditListener) {
            ((SubredditListener) getActivity()).onSubredditLoaded(getSubredditPath());
        }

        if (newCursor != null) {
            AppLog.logDebugTagged("EE-DEBUG", "Setting cursor: " + newCursor.getCount());
        } else {
            AppLog.logDebugTagged("EE-DEBUG", "Setting cursor null");
        }

        // A null cursor and one with zero rows are handled alike here.
        if (newCursor == null || newCursor.getCount() == 0) {
            Bus.getInstance().post(new PeekEvent());
        }

        AppLog.logDebug("LOADING NEW CURSOR: " + newCursor);
        boolean restoringStaggeredGrid = false;

        // True when either bundle still holds a recycler state for this load; savedState is
        // inherited rather than declared in this class.
        if ((savedState != null && savedState.containsKey("SyncRecyclerView")) || (retainedState != null && retainedState.containsKey("SyncRecyclerView"))) {
            restoringStaggeredGrid = true;
        }

        if (restoringStaggeredGrid) {
            // The item animator is removed before the swap when a position is about to be
            // restored, so the rows appear in place instead of animating in.
            recyclerView.setItemAnimator(null);
        }

        // Update the app bar summary
        if (getAppBar() != null) {
            getAppBar().setSubredditSummary(presenter.getSortOrder());
        }

        // Get the number of items we currently have
        int before = adapter.getItemCount();
        // before was read ahead of the swap, so it counts the previous cursor's rows; on a first
        // load it is 0, which triggers the delayed autoplay below.
        adapter.swapCursor(newCursor);

        // retainedState from onStop is checked first, so after a stop and start the in-memory copy
        // wins even if a saved bundle also exists.
        if (retainedState != null && retainedState.containsKey("SyncRecyclerView")) {
            AppLog.logDebugTagged("VerticalPostsFragment", "Restoring stop instance");
            Parcelable recyclerState = retainedState.getParcelable("SyncRecyclerView");
            recyclerView.onRestoreInstanceState(recyclerState);
        } else if (savedState != null && savedState.containsKey("SyncRecyclerView")) {

            AppLog.logDebugTagged("VerticalPostsFragment", "Restoring destroy instance");

            Parcelable recyclerState = savedState.getParcelable("SyncRecyclerView");
            recyclerView.onRestoreInstanceState(recyclerState);
        }

        // Both keys are removed whichever one was used, so only the first cursor after a restore
        // repositions the list.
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

    /**
     * With posts already shown, a running load uses the progress view; with an empty list it uses
     * the swipe spinner instead. For example showing=true with no posts turns the spinner on and
     * hides the progress view.
     */
    @Override
    public void setVoteState(boolean success, boolean showing) {
        super.setVoteState(success, showing);
        mSwipeRefreshLayout.setRefreshing(showing && !hasPosts());
        if (getProgressView() != null) {
            getProgressView().setVisibility((showing && hasPosts()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.releaseResources();
        }
    }

    /**
     * When onlyRunIfViewCreated is true (the fragment has just been hidden, as
     * Fragment.onHiddenChanged reports it) the snackbar is dismissed and the app bar state is
     * saved; when false that state is put back and showPostsView fades the list in. PeekEvent is
     * posted in both cases.
     */
    @Override
    public void onHiddenChanged(boolean onlyRunIfViewCreated) {
        super.onHiddenChanged(onlyRunIfViewCreated);

        if (onlyRunIfViewCreated) {
            refreshHelper.dismissSnackbar();
        }

        Bus.getInstance().post(new PeekEvent());
        if (getAppBar() != null) {
            if (onlyRunIfViewCreated) {
                postsAppBarState = getAppBar().saveScrollState();
                AppLog.logDebugTagged("APPBAR", "Saving posts state: " + postsAppBarState);
            } else {
                AppLog.logDebugTagged("APPBAR", "Resuming posts state: " + postsAppBarState);
                // postsAppBarState may still be null here if nothing was saved before the fragment
                // was hidden.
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
     * true once it reaches presenter.isFiltered(), even if that call returns false. onScrolled calls
     * it only for this side effect.
     */
    public boolean canLoadMorePosts() {
        if (recyclerView.isLastItemVisible() && !paused && getCursor() != null) {
            boolean canLoadMore = true;
            if (recyclerView.getItemAnimator() != null) {
                if (recyclerView.getItemAnimator() != null && recyclerView.getItemAnimator().isRunning()) {
                    canLoadMore = false;
                }
            }
            if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing() && ConnectionUtils.isConnected(getActivity()) && canLoadMore) {
                if (getView() != null && getView().isShown()) {
                    // The lifecycle unregister and ad resume run only when isFiltered() returns
                    // true and the host activity is a BaseActivity.
                    if (presenter.isFiltered() && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).unregisterLifecycle();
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

    /**
     * Installs the enter animation: with animateEnter on, drag support is removed and an
     * EnterExitAnimator is set, and both its finish callback and a delayed finishEnterAnimation
     * add drag support back. With animateEnter off it falls to hideProgress; while paused or not
     * visible it does nothing.
     */
    @Override
    public void showProgress() {
        if (canAnimate()) {
            if (SettingsSingleton.getCurrentSettings().animateEnter) {
                recyclerView.removeDragSupport();
                EnterExitAnimator enterExitAnimator = new EnterExitAnimator(new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        recyclerView.addDragSupport();
                    }
                });
                recyclerView.setItemAnimator(enterExitAnimator);
                // The delay is twice the animator's duration; for instance a 300 ms duration would
                // post the restore at 600 ms.
                recyclerView.postDelayed(VerticalPostsFragment.this::finishEnterAnimation, enterExitAnimator.getDuration() * 2L);
            } else {
                hideProgress();
            }
        } else {
            AppLog.logDebugTagged("VerticalPostsFragment", "Ignoring set enter exit animation");
        }
    }

    /**
     * Looked up from the activity on each call instead of cached; null when detached or when the
     * activity layout has no R.id.fab view.
     */
    protected PostsFab getFab() {
        if (getActivity() == null) {
            return null;
        }
        if (getActivity().findViewById(R.id.fab) == null) {
            return null;
        }
        PostsFab fab = (PostsFab) getActivity().findViewById(R.id.fab);

        return fab;
    }

    /**
     * Returns null when detached, when there is no R.id.appbar view, or when that view is of
     * another type.
     */
    protected PostsAppBarLayout getAppBar() {
        if (getActivity() == null) {
            return null;
        }
        if (getActivity().findViewById(R.id.appbar) == null) {
            return null;
        }
        if (getActivity().findViewById(R.id.appbar) instanceof PostsAppBarLayout) {
            return (PostsAppBarLayout) getActivity().findViewById(R.id.appbar);
        }
        return null;
    }

    /**
     * Also null while this fragment's view is not shown, so a hidden fragment does not toggle the
     * activity's progress view.
     */
    protected View getProgressView() {
        if (getView() == null) {
            return null;
        }
        if (!getView().isShown()) {
            return null;
        }
        if (getActivity() == null) {
            return null;
        }
        if (getActivity().findViewById(R.id.progress) == null) {
            return null;
        }
        return getActivity().findViewById(R.id.progress);
    }

    /**
     * Drops the item animator so changes apply at once, then checks for more posts right away,
     * since no running animation can now make canLoadMorePosts refuse.
     */
    @Override
    public void hideProgress() {
        AppLog.logDebugTagged("VerticalPostsFragment", "Setting no animation");
        recyclerView.setItemAnimator(null);
        canLoadMorePosts();
    }

    /**
     * Null until a presenter is present.
     */
    public StoredItem getPostsList() {
        if (presenter != null) {
            return presenter.getSortOrder();
        }
        return null;
    }

    /**
     * Stops scrolling, tears down the video player and clears the animator before the base pause;
     * onResume creates the player again.
     */
    @Override
    public void onPause() {
        recyclerView.stopScroll();
        recyclerView.destroyPlayer();
        recyclerView.setItemAnimator(null);
        Bus.getInstance().post(new PeekEvent());
        super.onPause();
    }

    /**
     * Reached from swipe-to-refresh, from the ToolbarMenuEvent handler and from the delayed
     * refreshPosts.
     */
    @Override
    public void onRefresh() {
        refreshHelper.dismissSnackbar();
        presenter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.createPlayer();
    }

    /**
     * Hides the progress view after the base class has handled the error.
     */
    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        if (getProgressView() != null) {
            getProgressView().setVisibility(View.GONE);
        }
    }

    /**
     * Writes the recycler state under SyncRecyclerView for onCursorLoaded and the app bar state
     * under PostsAppBarLayout for onViewStateRestored. While not hidden the app bar state is
     * captured fresh; while hidden the copy taken in onHiddenChanged is written instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate) {
        outstate.putParcelable("SyncRecyclerView", recyclerView.onSaveInstanceState());

        if (getAppBar() != null) {
            if (isLiveMode()) {
                postsAppBarState = getAppBar().saveScrollState();
                AppLog.logDebugTagged("APPBAR", "Saving live posts state: " + postsAppBarState);
            } else {
                AppLog.logDebugTagged("APPBAR", "Saving cached posts state: " + postsAppBarState);
            }
            // A null state leaves the key out, and onViewStateRestored then takes its missing-state branch.
            if (postsAppBarState != null) {
                outstate.putParcelable("PostsAppBarLayout", postsAppBarState);
            } else {
                AppLog.logDebugTagged("APPBAR", "Skipped saving posts state");
            }
        }

        super.onSaveInstanceState(outstate);
    }

    /**
     * Keeps an in-memory copy of the recycler state so that, if the fragment starts again without
     * being recreated, the next onCursorLoaded restores from it; scrolling is stopped and the
     * animator cleared first so the copy is not taken mid-fling.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.setItemAnimator(null);
            retainedState.putParcelable("SyncRecyclerView", recyclerView.onSaveInstanceState());
        }
    }

    /**
     * Reinstalls the default item animator when animatePostHide is on, or clears it through
     * hideProgress when off; nothing changes while paused or not visible. onUiModeChanged2 calls
     * it to reset the animator.
     */
    @Override
    public void onRefreshComplete() {
        AppLog.logDebugTagged("VerticalPostsFragment", "Setting the default item animator");
        if (canAnimate()) {
            if (SettingsSingleton.getCurrentSettings().animatePostHide) {
                CrashlyticsLogger.logEvent(Log.INFO, "item-animator", "Setting Default");
                recyclerView.setItemAnimator(new StockDefaultAnimation());
            } else {
                hideProgress();
            }
        } else {
            AppLog.logDebugTagged("VerticalPostsFragment", "Ignoring set enter exit animation");
        }
    }

    /**
     * Installs an animator whose completion callback runs checkForMorePosts, so the load-more
     * check happens once pending item animations finish, when a running animator no longer makes
     * canLoadMorePosts refuse. With animatePostHide off every duration drops to 10 ms, keeping the
     * callback but making the animations near-instant.
     */
    @Override
    public void setSaved(boolean shouldDebounce) {
        AppLog.logDebugTagged("VerticalPostsFragment", "Setting the default item animator with listener");
        StockDefaultAnimation animator = new StockDefaultAnimation(() -> checkForMorePosts(shouldDebounce));
        // Changed rows are rebound in place rather than animated as a change.
        animator.setSupportsChangeAnimations(false);

        if (!SettingsSingleton.getCurrentSettings().animatePostHide) {
            animator.setAddDuration(10L);
            animator.setChangeDuration(10L);
            animator.setMoveDuration(10L);
            animator.setRemoveDuration(10L);
        }

        recyclerView.setItemAnimator(animator);
    }

    /**
     * Acts only while the fragment is not hidden; the recipient comes from the profile subsection
     * of the current path.
     */
    @Subscribe
    public void onComposeMessageEvent(MessageEvent event) {
        if (isLiveMode()) {
            EditFragment.newMessageToUser(RedditSections.getProfileSubsection(getSubredditPath()))
                    .show(getParentFragmentManager(), "EditFragment");
        }
    }

    /**
     * Jumps to the top and expands the app bar without animation, then posts clearPosts2 so
     * clearFilter runs after the jump has been handled.
     */
    @Subscribe
    public void onHideRead(ClearAllEvent event) {
        recyclerView.jumpToTop();
        getAppBar().setExpanded(true, false);
        recyclerView.post(this::clearPosts2);
    }

    @Subscribe
    public void onRefreshEvent(ToolbarMenuEvent event) {
        // These bus handlers return early unless isVisible() holds.
        if (!isVisible()) {
            return;
        }
        onRefresh();
    }

    /**
     * event.first and event.second go straight to loadSortedPosts; the fab and header are then
     * refreshed for the new sort.
     */
    @Subscribe
    public void onSortUpdatedEvent(StringPair event) {
        if (!isVisible()) {
            return;
        }
        loadSortedPosts(event.first, event.second);
        updateFab();
        updateAppBar();
    }

    /**
     * An open-url name is handed to LinkOpener and nothing else happens; random or random_nsfw, in
     * any letter case, opens RandomSubredditDialog with the NSFW flag set only for random_nsfw.
     * Any other name notifies a SubredditListener activity, then opens in a new CasualActivity
     * task when event.hidden is set or loads in this list otherwise.
     */
    @Subscribe
    public void onSubredditSelected(SubredditName event) {
        if (RedditSections.isOpenUrl(event.subredditName)) {
            LinkOpener.open(getContext(), RedditSections.getOpenUrl(event.subredditName));
            return;
        }
        if (event.subredditName.equalsIgnoreCase("random") || event.subredditName.equalsIgnoreCase("random_nsfw")) {
            BottomSheetLauncher.show(RandomSubredditDialog.class, getParentFragmentManager(),
                    RandomSubredditDialog.createArgs("random_nsfw".equalsIgnoreCase(event.subredditName)));
        } else {
            if (getActivity() instanceof SubredditListener) {
                ((SubredditListener) getActivity()).onSubredditSelected();
            }
            if (event.hidden) {
                getView().postDelayed(() -> openCasualSubreddit(event), 0);
            } else {
                recyclerView.postDelayed(() -> loadSubredditPosts(event), 0);
            }
        }
    }

    /**
     * event.position carries the new UI mode; it is applied to the list first and then saved in
     * UiModeSingleton.
     */
    @Subscribe
    public void onUiModeChanged(PositionHolder event) {
        onUiModeChanged2(event.position);
        UiModeSingleton.getInstance().saveMode(event.position);
    }

    @Override
    public void setSortOrder(StoredItem postsList) {
        if (getAppBar() != null) {
            getAppBar().setSubredditSummary(presenter.getSortOrder());
        }
    }

    /**
     * Moves the PostsAppBarLayout entry written by onSaveInstanceState into postsAppBarState and
     * removes it from the bundle so it is read once. It is applied now only while the fragment is
     * not hidden; otherwise onHiddenChanged applies it when the fragment is shown.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("PostsAppBarLayout")) {
            postsAppBarState = savedInstanceState.getParcelable("PostsAppBarLayout");
            savedInstanceState.remove("PostsAppBarLayout");
            AppLog.logDebugTagged("APPBAR", "Posts view state restored: " + postsAppBarState);
            if (isLiveMode()) {
                getAppBar().restoreScrollState(postsAppBarState);
                AppLog.logDebugTagged("APPBAR", "Setting posts view state: " + postsAppBarState);
            }
        } else {
            AppLog.logDebugTagged("APPBAR", "Posts view state was missing: " + postsAppBarState);
        }
    }

    /**
     * When getCurrentSortType() is 8, a list further down than index 3 jumps to 3 and then
     * smooth-scrolls to 0; from position 40 that is a jump to 3 and an animated scroll over three
     * rows. Otherwise, if the list can scroll up, the position is recorded, the list jumps to the
     * top, the app bar is unlifted 480 ms later and a snackbar offers the way back. At the top
     * already, only the app bar is expanded and unlifted.
     */
    public void handleScrollToTop() {
        Bus.getInstance().post(new PeekEvent());
        if (getCurrentSortType() == 8) {
            if (recyclerView.getFirstVisiblePosition() > 3) {
                recyclerView.getLayoutManager().scrollToPosition(3);
            }
            recyclerView.smoothScrollToPosition(0);
            return;
        }
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.stopScroll();
            // Taken after stopScroll so the snapshot is not mid-fling; restorePostsState puts it
            // back.
            Parcelable originalState = recyclerView.onSaveInstanceState();
            getAppBar().setExpanded(true, false);
            notifyLoadingStarted();
            recyclerView.scrollToTop();
            recyclerView.postDelayed(this::restoreAppBar, 480L);
            snackbar = showRestoreScrollSnackbar(() -> restorePostsState(originalState));
        } else {
            getAppBar().setExpanded(true, false);
            getAppBar().setLifted(false);
        }
    }

    /**
     * After the base class runs, the fab and header are refreshed only while the fragment is not
     * hidden.
     */
    @Override
    public void showShare() {
        super.showShare();
        boolean canUpdateUi = isLiveMode();
        AppLog.logDebug("Can update title: " + canUpdateUi);
        if (canUpdateUi) {
            updateFab();
            updateAppBar();
        }
    }

    /**
     * Looser than isVisible(): it checks only the hidden flag, not whether the fragment is added
     * or its view is attached and visible.
     */
    private boolean isLiveMode() {
        return !isHidden();
    }

    private boolean canAnimate() {
        // Animations are skipped while paused or when isVisible() is false.
        return !paused && isVisible();
    }

    private void clearPosts2() {
        presenter.clearFilter();
    }

    private void openCasualSubreddit(SubredditName event) {
        CasualActivity.openSubredditOrMultiInNewTask(getActivity(), event.subredditName);
    }

    /**
     * Goes through the overridden changeSubreddit, so the grid scroll to position 0 and the posted
     * reload both apply.
     */
    private void loadSubredditPosts(SubredditName event) {
        changeSubreddit(event.subredditName);
    }

    @Subscribe
    public void onStopScrollEvent(StopScrollEvent event) {
        recyclerView.stopScroll();
    }

    /**
     * Expands the app bar and jumps to the top first, then refreshes 200 ms later through
     * refreshPosts.
     */
    @Subscribe
    public void refresh(RefreshPostsEvent event) {
        if (!isVisible()) {
            return;
        }
        getAppBar().setExpanded(true, false);
        recyclerView.jumpToTop();
        recyclerView.postDelayed(this::refreshPosts, 200);
    }

    private void refreshPosts() {
        onRefresh();
    }

    @Subscribe
    public void scrollToBottom(NextPageEvent event) {
        if (!isVisible()) {
            return;
        }
        recyclerView.scrollToLastPosition();
    }

    @Subscribe
    public void scrollToTop(PreviousPageEvent event) {
        if (!isVisible()) {
            return;
        }
        handleScrollToTop();
    }

    /**
     * Delayed fallback from showProgress that adds drag support back after the enter animation.
     */
    private void finishEnterAnimation() {
        recyclerView.addDragSupport();
    }

    /**
     * Posted 500 ms after a cursor fills a list that had no rows; it only starts autoplay of the
     * visible video.
     */
    private void resetScrollPosition() {
        recyclerView.autoplayVisibleVideo();
    }

    private void setupAdapterHook() {
    }

    /**
     * Posts the same PostStateStore event that reloadPosts sends before a subreddit change.
     */
    private void notifyLoadingStarted() {
        Bus.getInstance().post(new PostStateStore());
    }
}
