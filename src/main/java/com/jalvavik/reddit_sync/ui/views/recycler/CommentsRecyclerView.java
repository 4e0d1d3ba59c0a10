/*
 * Shows a post's comment thread as a vertical list and ties it to the surrounding app bar, toolbar
 * and coordinator layout, which setLayoutViews must supply before the first drag or navigation
 * call. Each scroll-state change either posts a SettlingEvent or tries autoplay, and
 * autoplayVisibleVideo hands the one InlineExoPlayerView to the first attached post holder that
 * can play it. Comment navigation finds the first row at or below the toolbar and moves through
 * animateScrollTo, which smoothScrollToPosition also uses. The view listens on the event bus only
 * while attached, and a PeekEvent pauses the player.
 */
package com.jalvavik.reddit_sync.ui.views.recycler;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomLinearLayoutManager;
import com.jalvavik.reddit_sync.ui.views.comments.CommentsCoordinatorLayout;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;

import app.eventbus.Subscribe;
import app.eventbus.Bus;
import comments.CommentMoreHolder;
import events.PeekEvent;
import events.SettlingEvent;
import app.lanvolia.InlineExoPlayerView;
import app.comments.PostListingView;
import app.util2.AppLog;
import app.viewholder.BasePostHolder;
import app.recycler.CommentPaddingDecoration;
import recyclerbase.BaseRecyclerView;
import app.ui.common.CommentSwipeCallback;
import app.util.ActivityUtils;
import app.util.ScreenDimensions;
import app.viewholder2.AnimatedViewHolder;

public class CommentsRecyclerView extends BaseRecyclerView {

    /**
     * Set only through setLayoutViews, like coordinatorLayout and toolbar, so these stay null
     * until that call.
     */
    private AppBarLayout appBarLayout;
    private CommentsCoordinatorLayout coordinatorLayout;

    /**
     * Receives the post of each CommentMoreHolder entering the pool; may stay null, in which case
     * the pool skips the call.
     */
    private PostListingView commentsListener;

    /**
     * The single inline player shared by all holders; null when createPlayer skipped it or after
     * release.
     */
    InlineExoPlayerView videoPlayer;

    /**
     * Kept as a LinearLayoutManager so animateScrollTo can call startSmoothScroll and
     * scrollToPositionWithOffset directly.
     */
    private LinearLayoutManager layoutManager;

    private RecyclerView.RecycledViewPool recycledViewPool;

    private MaterialYouToolbar toolbar;

    public CommentsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The swipe setting is read once here, so changing it later has no effect on an existing
        // view.
        setupRecyclerView();
        setupSwipeActions();
    }

    private void setupRecyclerView() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        ScreenDimensions.getScreenHeight();

        layoutManager = new CustomLinearLayoutManager(getContext());
        setLayoutManager(layoutManager);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (SCROLL_STATE_DRAGGING == newState) {
                    // A user drag lets the coordinator show the navigation bar again after
                    // animateScrollTo turned it off; coordinatorLayout must already be set or this
                    // dereference fails.
                    coordinatorLayout.setNavBarAllowed(true);
                }

                // Autoplay if we're not settling
                if (newState == PostsRecyclerView.SCROLL_STATE_SETTLING) {
                    Bus.getInstance().post(new SettlingEvent());
                } else {
                    // Both idle and dragging states reach this branch, so autoplay is retried when
                    // a fling ends and when a drag begins.
                    autoplayVisibleVideo();
                }
            }
        });

        // Every holder entering the pool passes through here. A CommentMoreHolder hands its
        // item to the listener's showImage when a listener is set. An AnimatedViewHolder is
        // recycled before it is pooled.
        recycledViewPool = new RecycledViewPool() {
            @Override
            public void putRecycledView(ViewHolder scrap) {
                if (scrap instanceof CommentMoreHolder && commentsListener != null) {
                    commentsListener.showImage(((CommentMoreHolder) scrap).getPost());
                }

                if (scrap instanceof AnimatedViewHolder) {
                    ((AnimatedViewHolder) scrap).recycle();
                }

                super.putRecycledView(scrap);
            }
        };

        // View types 11 and 12 each keep up to 50 pooled holders instead of the pool's default of
        // 5 per type; other types keep the default.
        recycledViewPool.setMaxRecycledViews(11, 50);
        recycledViewPool.setMaxRecycledViews(12, 50);
        setRecycledViewPool(recycledViewPool);
        setHasFixedSize(false);
    }

    private void pausePlayer() {
        if (videoPlayer != null) {
            // Only detaches the player; the object stays in videoPlayer so a later autoplay can
            // reuse it.
            videoPlayer.detach();
        }
    }

    /**
     * Returns the adapter position of the first attached row that begins at or below the toolbar's
     * bottom edge or straddles it, or -1 when no child qualifies; toolbar must be set.
     */
    public int findTopCommentPosition() {
        int[] coords = new int[2];

        AppLog.logDebugTagged("CommentNavigation", "TOOLBAR HEIGHT: " + toolbar.getHeight());
        int toolbarHeight = toolbar.getBottom();

        // Children are checked in child order and the first match is returned, so later rows are
        // never examined once one qualifies.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLocationOnScreen(coords);
            int top = coords[1];
            int height = getChildAt(i).getHeight();
            AppLog.logDebugTagged("CommentNavigation", "Y: " + top);

            ViewHolder holder = findContainingViewHolder(getChildAt(i));

            // Drawn after end of top position
            if (top >= toolbarHeight) {
                AppLog.logDebugTagged("CommentNavigation", "WAS AFTER: " + top + " -- " + toolbarHeight + "  --  " + holder.getLayoutPosition());
                return holder.getLayoutPosition();
            } else if (top < toolbarHeight && top + height > toolbarHeight) {
                AppLog.logDebugTagged("CommentNavigation", "WAS BEFORE: " + (top + height) + " -- " + toolbarHeight + "  --  " + holder.getLayoutPosition());
                return holder.getLayoutPosition();
            }

        }

        return -1;
    }

    public void releaseResources() {

        // Recycles animated holders still attached, since they never pass through the pool's
        // putRecycledView on this path.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = findContainingViewHolder(getChildAt(i));

            if (holder instanceof AnimatedViewHolder) {
                ((AnimatedViewHolder) holder).recycle();
            }
        }

        try {
            // A failure here is logged and swallowed so the player below is still released.
            setAdapter(null);
        } catch (Exception ignored) {
            AppLog.logError(ignored);
        }

        if (videoPlayer != null) {
            videoPlayer.release();
            // Nulling the field makes autoplayVisibleVideo return early until createPlayer runs
            // again.
            videoPlayer = null;
        }
    }

    public void destroyPlayer() {
        if (videoPlayer != null) {
            // Detaches before releasing, unlike releaseResources, which only releases.
            videoPlayer.detach();
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    public void createPlayer() {
        // When the autoplay setting equals 2 no player is created, so autoplayVisibleVideo stops
        // at its null check.
        if (SettingsSingleton.getCurrentSettings().autoplay == 2) {
            return;
        }

        videoPlayer = new InlineExoPlayerView(getContext());
    }

    public void onHeaderHidden() {
    }

    public void autoplayVisibleVideo() {
        // If not visible, return
        if (!isShown()) {
            return;
        }

        // Skips autoplay while another window, such as a dialog, holds focus.
        if (!ActivityUtils.getActivity(getContext()).hasWindowFocus()) {
            return;
        }

        if (videoPlayer == null) {
            return;
        }

        boolean foundAction = false;

        // If not animating, we can autoplay
        if (getItemAnimator() == null || !getItemAnimator().isRunning()) {

            // Only the first eligible holder in child order receives the player; the break stops
            // others from taking it.
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = findContainingViewHolder(getChildAt(i));
                if (holder instanceof BasePostHolder && ((BasePostHolder) holder).canAutoplay()) {
                    ((BasePostHolder) holder).autoplay(videoPlayer);
                    foundAction = true;
                    break;
                }
            }
        }

        // Nothing took the player, so pause it
        if (!foundAction) {
            // This also runs when the item animator is busy, because the loop is then skipped and
            // nothing takes the player.
            pausePlayer();
        }
    }

    public void scrollToTop() {
        // A top position above 10 first jumps to position 10, so the animated part covers at most
        // ten rows; a result of -1 falls to the plain smooth scroll.
        if (getTopCommentPosition() > 10) {
            stopScroll();
            getLayoutManager().scrollToPosition(10);
            // Routed through the override below, so it becomes animateScrollTo with the animation
            // setting.
            smoothScrollToPosition(0);
        } else {
            smoothScrollToPosition(0);
        }
    }

    /**
     * Must be called before scrolling or navigation, since drag handling, findTopCommentPosition
     * and animateScrollTo dereference these views.
     */
    public void setLayoutViews(CommentsCoordinatorLayout coord, AppBarLayout appBar, MaterialYouToolbar yoToolbar) {
        coordinatorLayout = coord;
        appBarLayout = appBar;
        toolbar = yoToolbar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Bus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setupSwipeActions() {
        if (SettingsSingleton.getCurrentSettings().commentSwipeActions) {
            new ItemTouchHelper(
                    new CommentSwipeCallback(getContext())).attachToRecyclerView(this);
        }
    }

    public void animateScrollTo(int position, boolean animate) {

        stopScroll();

        // Expanding the app bar without animation keeps the target row's final position stable
        // while the list scrolls.
        appBarLayout.setExpanded(true, false);
        appBarLayout.setLiftOnScroll(true);
        // Hides the navigation bar during programmatic navigation; the next user drag re-enables
        // it.
        coordinatorLayout.setNavBarAllowed(false);

        if (animate) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    // Aligns the target row's top with the list's top instead of stopping as soon
                    // as it becomes visible.
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };

            linearSmoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(linearSmoothScroller);
        } else {
            if (getAdapter() != null) {
                int itemcount = getAdapter().getItemCount() - 1;
                // Clamps to the last index; with 30 items a request for position 40 becomes 29,
                // placed at offset 0.
                layoutManager.scrollToPositionWithOffset(Math.min(position, itemcount), 0);
            } else {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The padding decoration is added before the adapter reaches RecyclerView.
        addItemDecoration(new CommentPaddingDecoration());
        super.setAdapter(adapter);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Every smooth-scroll request, including scrollToTop's, takes the animateScrollTo path and
        // its app bar and nav bar changes.
        animateScrollTo(position, SettingsSingleton.getCurrentSettings().animateCommentsNavigation);
    }

    public int getTopCommentPosition() {
        return findTopCommentPosition();
    }

    public void jumpToPosition(int position) {
        // Unlike animateScrollTo, this neither clamps the position nor touches the app bar or
        // navigation bar.
        this.layoutManager.scrollToPosition(position);
    }

    public void setCommentsListener(PostListingView listener) {
        commentsListener = listener;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Subscribe
    public void onStopExoplayerEvent(PeekEvent event) {
        pausePlayer();
    }
}
