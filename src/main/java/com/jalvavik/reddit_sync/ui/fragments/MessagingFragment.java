/*
 * Shows the inbox message list in a swipe-to-refresh recycler and passes user actions to a
 * MessagingView presenter, which stays null when onCreate runs offline. onCreate builds the
 * presenter, onCreateView binds the views, and onViewCreated runs setupViews and then either asks
 * for a fresh load or redraws restored data. The presenter reports back through the CommentView
 * callbacks (showProgress, showComments, setLoading, onError, showCount). Event-bus subscriptions
 * route toolbar, section, display-mode and per-message actions into the fragment and presenter.
 * The activity's app bar scroll position is kept in savedState across hide/show and across
 * instance save/restore.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.EnterExitAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.posts.StockDefaultAnimation;
import com.jalvavik.reddit_sync.ui.views.app_bars.PostsAppBarLayout;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.posts.PostsFab;
import com.jalvavik.reddit_sync.ui.views.recycler.MessagingRecyclerView;

import app.comments.MessagingPresenterImpl;
import app.comments.MessagingView;
import app.comments.NetworkUtils;
import app.event.PreviousPageEvent;
import app.event.ToolbarMenuEvent;
import app.adapter.MessageAdapter;
import app.holder.BlockMessageAuthorEvent;
import app.holder.DeleteMessageEvent;
import app.holder.MarkMessageReadEvent;
import app.holder.MessageEvent;
import app.holder.ReplyToMessageEvent;
import app.holder.OpenMessageProfileEvent;
import app.holder.ShowMessageContextEvent;
import app.model.IndexHolder;
import app.model.PositionHolder;
import events.RefreshEvent;
import app.net.RequestDispatcher;
import app.request.InboxCountRequest;
import app.ui.common.ErrorSnackbarHelper;
import app.ui.common.Snackbars;
import app.ui.view.CommentView;
import app.viewholder2.AnimatedViewHolder;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.util2.AppLog;
import app.util.DensityUtils;
import app.util.NavBarPadding;

public class MessagingFragment extends RedditFragment implements CommentView, ErrorSnackbarHelper.SnackbarAction, MessagingRecyclerView.ScrollCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set only by setPresenter, which onCreate calls only while online; the adapter is built
     * around this same instance.
     */
    protected MessagingView presenter;
    protected MessageAdapter adapter;

    /**
     * This fragment is the refresh listener, and the layout is also handed to ErrorSnackbarHelper
     * in setupViews.
     */
    @BindView(R.id.fragment_messages_str)
    MonetSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.fragment_messages_recycler)
    MessagingRecyclerView mRecyclerView;

    /**
     * Created in setupViews, so onHiddenChanged, changeSection, onError, showCount and setLoading
     * depend on the view having been set up first.
     */
    protected ErrorSnackbarHelper snackbarHelper;

    /**
     * App bar scroll snapshot taken on hide or on save and applied on show or restore; stays null
     * if nothing was ever captured.
     */
    private Parcelable savedState;

    /**
     * The arguments come from MessagingPresenterImpl.newArguments, and setPresenter feeds this
     * same bundle to restoreState, so the presenter reads its starting settings from it.
     */
    public static MessagingFragment newInstance(int postPager) {
        MessagingFragment f = new MessagingFragment();
        f.setArguments(MessagingPresenterImpl.newArguments(postPager));
        return f;
    }

    /**
     * Slides the root view up from 30dp below its place while fading it from 0 to 1 over 300 ms,
     * then resets the fab and the header.
     */
    private void animateIn() {
        if (getView() != null) {
            getView().setTranslationY(DensityUtils.dpToPx(30));
            getView().setAlpha(0f);
            getView().animate().alpha(1f).translationY(0).setDuration(300).setInterpolator(new FastOutSlowInInterpolator()).start();
        }
        getFab().setMode(2, null);
        updateAppBar();
    }

    /**
     * The fab belongs to the hosting activity and may be missing, hence the null check.
     */
    private void resetFab() {
        if (getFab() != null) {
            getFab().setMode(2, null);
        }
    }

    /**
     * Lifts the app bar on this recycler's scroll, and sets the header from the presenter's mode
     * only once a presenter exists.
     */
    private void updateAppBar() {
        if (getAppBar() != null) {
            getAppBar().setLiftOnScrollTargetViewId(R.id.fragment_messages_recycler);
            if (presenter != null) {
                getAppBar().updateHeader(2, getModeString(), null, null);
            }
        }
    }

    /**
     * Only when the list is already scrolled is its position saved, with a short snackbar whose
     * restore action jumps back; the app bar is then expanded without animation and the list
     * smooth-scrolls to the top.
     */
    public void scrollToTopWithRestore() {
        if (mRecyclerView.computeVerticalScrollOffset() > 0) {
            // A fling is stopped first so the snapshot holds a settled position.
            mRecyclerView.stopScroll();
            final Parcelable scrollState = mRecyclerView.onSaveInstanceState();
            Snackbar snackbar = Snackbars.makeSnackbar(getCoordinatorLayout(), R.string.fragment_posts_restore_scroll, Snackbar.LENGTH_SHORT);
            snackbar.setAction(R.string.common_restore, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecyclerView.stopScroll();
                    mRecyclerView.onRestoreInstanceState(scrollState);
                }
            });
            snackbar.show();
        }
        getAppBar().setExpanded(true, false);
        mRecyclerView.scrollToTopSmoothly();
    }

    /**
     * restoreState reads the fragment arguments at once, so setArguments must already have run, as
     * newInstance ensures.
     */
    public void setPresenter(MessagingView presenter) {
        this.presenter = presenter;
        this.presenter.restoreState(getArguments());
    }

    /**
     * The old section's error snackbar is dismissed before the mode changes, and the fab and
     * header are refreshed afterwards so the header shows the new mode.
     */
    public void changeSection(int position) {
        this.snackbarHelper.dismissSnackbar();
        applyMode(position);
        getFab().setMode(2, null);
        updateAppBar();
    }

    /**
     * Runs from onViewCreated, after ButterKnife has bound both view fields in onCreateView; it
     * creates the snackbar helper and the adapter that later callbacks use.
     */
    public void setupViews() {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The fab and app bar are shared with the activity, so they are only touched while this
        // fragment is showing or is hosted by MessagingActivity.
        if (isVisibleFragment() || getActivity() instanceof MessagingActivity) {
            resetFab();
            updateAppBar();
        }

        snackbarHelper = new ErrorSnackbarHelper(getActivity(), mSwipeRefreshLayout, this);

        mRecyclerView.setScrollCallback(this);

        adapter = new MessageAdapter(getActivity(), presenter);

        mRecyclerView.setAdapter(adapter);

        // The fab is hidden on a downward scroll (dy > 0) and shown on an upward one (dy < 0); a
        // dy of 0 leaves it as it is.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only mess with the fab if enabled in the settings
                if (SettingsSingleton.getCurrentSettings().mainFab) {
                    if (getFab() != null) {
                        if (SettingsSingleton.getCurrentSettings().mainFabAutohide) {
                            if (dy > 0) {
                                getFab().hide();
                            } else if (dy < 0) {
                                getFab().show();
                            }
                        }
                    }
                }
            }
        });

        NavBarPadding.applyNavBarPadding(getActivity(), mRecyclerView);

        NavBarPadding.applyNavBarPadding(getActivity(), mRecyclerView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Offline, no presenter is made, which is why the lifecycle hooks below check it for null.
        if (NetworkUtils.isOnline()) {
            setPresenter(new MessagingPresenterImpl(getActivity(), savedInstanceState, this));
        }

        // Only on first creation, not on recreation, is notification id 1 cancelled.
        if (savedInstanceState == null) {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds the @BindView fields against this root before setupViews uses them in
        // onViewCreated.
        View root = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A snackbar from this fragment is not left over another fragment that becomes visible.
        if (hidden) {
            this.snackbarHelper.dismissSnackbar();
        }

        // Try to preserve scroll when hiding/showing
        if (getAppBar() != null) {
            // The app bar is shared, so its scroll is saved when this fragment hides and restored
            // when it shows; a null snapshot is passed on as it is.
            if (hidden) {
                // Save the state we are hiding
                savedState = getAppBar().saveScrollState();

                AppLog.logDebugTagged("APPBAR", "Saving messages state: " + savedState);
            } else {
                // Restore the state we are showing
                AppLog.logDebugTagged("APPBAR", "Resuming messages state: " + savedState);
                getAppBar().restoreScrollState(savedState);
            }
        }

        if (!hidden) {
            animateIn();
        }
    }

    @Override
    public void showProgress() {
        AppLog.logDebugTagged("MessagingFragment", "Setting enter exit animation");
        mRecyclerView.setItemAnimator(new EnterExitAnimator());
    }

    @Override
    public void showComments() {
        // Any fling is stopped before every row is rebound.
        mRecyclerView.stopScroll();
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_messages;
    }

    @Override
    public void onError(VolleyError volleyError) {
        this.snackbarHelper.showError(volleyError);
    }

    @Override
    public void showCount(int messageCount) {
        this.snackbarHelper.showRetryMessage(messageCount);
    }

    /**
     * With no messages yet, loading drives the refresh spinner; with messages already shown, it
     * drives the activity's progress view instead. For example, loading with 0 messages sets
     * refreshing on and the progress view GONE; loading with 5 messages sets refreshing off and
     * the progress view VISIBLE; not loading hides both.
     */
    @Override
    public void setLoading(boolean loading) {
        this.snackbarHelper.setRefreshing(loading && presenter.getMessageCount() == 0);

        if (getProgressView() != null) {
            getProgressView().setVisibility((loading && presenter.getMessageCount() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFirstVisiblePositionChanged(int position) {

    }

    @Override
    public void onLoadMore() {
        // Passes false where onViewCreated passes true to request a fresh load.
        presenter.setLoading(false);
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onAction() {
        // Called by the snackbar's action button.
        presenter.retry();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reads the key written by onSaveInstanceState and removes it, so the snapshot is consumed
        // once. A hidden fragment keeps it in savedState until onHiddenChanged shows it.
        if (savedInstanceState != null && savedInstanceState.containsKey("PostsAppBarLayout")) {
            savedState = savedInstanceState.getParcelable("PostsAppBarLayout");
            savedInstanceState.remove("PostsAppBarLayout");
            AppLog.logDebugTagged("APPBAR", "Messaging view state restored: " + savedState);

            // If this is the currently visible fragment, apply the scroll state
            if (isVisibleFragment()) {
                getAppBar().restoreScrollState(savedState);
                AppLog.logDebugTagged("APPBAR", "Setting messages view state: " + savedState);
            }
        } else {
            AppLog.logDebugTagged("APPBAR", "Messaging view state was missing: " + savedState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current presenter state
        if (presenter != null) {
            // The presenter writes its data into the same bundle that is passed to its constructor
            // in onCreate.
            presenter.saveState(outState);
        }

        // Save the current scroll state
        if (getAppBar() != null) {
            // A visible fragment takes a fresh snapshot; a hidden one keeps the snapshot taken
            // when it was hidden, since the app bar may now hold another fragment's scroll.
            if (isVisibleFragment()) {
                // If this is the currently visible fragment, save and update the current scroll state
                savedState = getAppBar().saveScrollState();
                AppLog.logDebugTagged("APPBAR", "Saving live messaging state: " + savedState);
            } else {
                // If this isn't the current view, keep our last snapshot we got when it was being hidden
                AppLog.logDebugTagged("APPBAR", "Saving cached messaging state: " + savedState);
            }

            // A null snapshot writes no key, so onViewStateRestored later takes its missing
            // branch.
            if (savedState != null) {
                outState.putParcelable("PostsAppBarLayout", savedState);
            } else {
                AppLog.logDebugTagged("APPBAR", "Skipped saving messaging state");
            }
        }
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
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    public String getModeString() {
        // The mode number is shown as text, so mode 3 gives "3".
        return Integer.toString(presenter.getMode());
    }

    public void applyMode(int mode) {
        // Passes the arguments bundle together with the new mode to the presenter.
        presenter.setMode(getArguments(), mode);
    }

    public void setDefaultAnimation() {
        AppLog.logDebugTagged("MessagingFragment", "Setting default animation");
        mRecyclerView.setItemAnimator(new StockDefaultAnimation());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();

        // A saved state means the presenter was built from it in onCreate, so the list is only
        // redrawn; otherwise a new load is requested.
        if (presenter != null) {
            if (savedInstanceState == null) {
                AppLog.logDebugTagged("MessagingFragment", "Requesting new data be loaded");
                presenter.setLoading(true);
            } else {
                AppLog.logDebugTagged("MessagingFragment", "Restoring posts");
                showComments();
            }
        }

        // An inbox count request is sent every time the view is created, with or without a
        // presenter.
        RequestDispatcher.requestWithContext(getContext(), new InboxCountRequest(getContext(), null, null));
    }

    @app.eventbus.Subscribe
    public void onRefreshEvent(ToolbarMenuEvent event) {
        // Events that arrive while the fragment is not added are ignored.
        if (!isAdded()) {
            return;
        }
        onRefresh();
    }

    @app.eventbus.Subscribe
    public void onSectionSelected(IndexHolder event) {
        if (!isAdded()) {
            return;
        }
        changeSection(event.getIndex());
    }

    /**
     * Rebuilds every row for a new display mode. It remembers the first visible position, recycles
     * animated holders, removes the child views, clears the recycled pool so no old view is
     * reused, re-applies the top padding and rebinds everything before scrolling back.
     */
    @app.eventbus.Subscribe
    public void onUiModeChanged(PositionHolder event) {
        setDefaultAnimation();

        int firstVisiblePosition = mRecyclerView.getFirstVisiblePosition();

        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findContainingViewHolder(mRecyclerView.getChildAt(i));
            if (viewHolder instanceof AnimatedViewHolder) {
                ((AnimatedViewHolder) viewHolder).recycle();
            }
        }
        mRecyclerView.removeAllViewsInLayout();
        mRecyclerView.removeAllViews();
        mRecyclerView.getRecycledViewPool().clear();
        mRecyclerView.applyTopPadding();
        mRecyclerView.getAdapter().notifyDataSetChanged();

        mRecyclerView.scrollToPosition(firstVisiblePosition);
    }

    @app.eventbus.Subscribe
    public void scrollToTop(PreviousPageEvent event) {
        if (!isAdded()) {
            return;
        }
        scrollToTopWithRestore();
    }

    /**
     * Looked up in the activity on each call; null while detached or when the activity has no app
     * bar, so callers check it.
     */
    protected PostsAppBarLayout getAppBar() {
        if (getActivity() != null && getActivity().findViewById(R.id.appbar) != null) {
            return getActivity().findViewById(R.id.appbar);
        } else {
            return null;
        }
    }

    protected PostsFab getFab() {
        if (getActivity() != null && getActivity().findViewById(R.id.fab) != null) {
            return getActivity().findViewById(R.id.fab);
        } else {
            return null;
        }
    }

    /**
     * Returns the activity's progress view only while this fragment's view is shown, or under
     * MessagingActivity, so a hidden fragment never changes it.
     */
    protected View getProgressView() {
        if (getView() == null) {
            return null;
        } else {
            if (getView().isShown() || getActivity() instanceof MessagingActivity) {
                // Only if our fragment is shown, or we are in the MessagingActivity should we try searching for the progress bar
                AppLog.logDebug("VIEW: " + getActivity());
                if (getActivity() != null) {
                    View view = getActivity().findViewById(R.id.progress);
                    AppLog.logDebug("VIEW: " + view);
                    return view;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    protected CoordinatorLayout getCoordinatorLayout() {
        return getActivity().findViewById(R.id.coordinator);
    }

    @app.eventbus.Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        onRefresh();
    }

    /**
     * Reflects FragmentTransaction hide/show, not whether the view is actually on screen.
     */
    private boolean isVisibleFragment() {
        return !isHidden();
    }

    @app.eventbus.Subscribe
    public void onBlockMessageAuthorEvent(BlockMessageAuthorEvent event) {
        presenter.blockUser(event.value);
    }

    @app.eventbus.Subscribe
    public void onComposeMessageEvent(MessageEvent event) {
        presenter.openNewEditor();
    }

    @app.eventbus.Subscribe
    public void onDeleteMessageAuthorEvent(DeleteMessageEvent event) {
        presenter.deleteMessage(event.value);
    }

    @app.eventbus.Subscribe
    public void onMarkMessageViewedEvent(MarkMessageReadEvent event) {
        presenter.markMessageAsRead(event.value);
    }

    @app.eventbus.Subscribe
    public void onMessageReplyEvent(ReplyToMessageEvent event) {
        presenter.openReply(event.value);
    }

    @app.eventbus.Subscribe
    public void onViewMessageAuthorEvent(OpenMessageProfileEvent event) {
        presenter.openUserProfile(event.value);
    }

    @app.eventbus.Subscribe
    public void onViewMessageContext(ShowMessageContextEvent event) {
        presenter.openSubredditPage(event.value);
    }
}
