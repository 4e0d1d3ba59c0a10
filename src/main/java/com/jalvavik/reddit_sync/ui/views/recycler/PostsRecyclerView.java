/*
 * Hosts the post feed in one of several numbered display modes, each choosing padding, a snap
 * helper, divider style, pool sizes and a layout manager from LayoutManagerFactory. setupRecycler
 * must run first: it stores the source adapter, wraps it in a native-ad adapter when ads are
 * enabled, and ends with applyViewMode, which creates the layout manager that position queries
 * need. The view owns one inline video player that autoplayVisibleVideo gives to the first
 * eligible visible post, and any PeekEvent on the bus, including those its own scroll methods
 * post, pauses it. Optional swipe handling, drag toggling and mark-as-read on scroll depend on
 * settings read at setup time.
 */
package com.jalvavik.reddit_sync.ui.views.recycler;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomHorizontalLinearLayoutManager;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomLinearLayoutManager;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomStaggeredGridLayoutManager;

import ads.NativeAdAdapter;
import app.eventbus.Subscribe;
import app.eventbus.Bus;
import events.PeekEvent;
import app.iap2.IapHelper;
import app.lanvolia.InlineExoPlayerView;
import app.comments.FilteredPostListView;
import app.util2.AppLog;
import app.post.Post;
import app.viewholder.BasePostHolder;
import app.recycler.DividerDecoration;
import app.recycler.LayoutManagerFactory;
import recyclerbase.BaseRecyclerView;
import app.layout.RecyclerLayout;
import app.ui.common.PostSwipeCallback;
import app.ui.common.SwipeReadCallback;
import app.util.ActivityUtils;
import app.util.DensityUtils;
import app.util.PostsHelper;
import app.util.ViewPadding;
import app.viewholder2.AnimatedViewHolder;

public class PostsRecyclerView extends BaseRecyclerView {

    InlineExoPlayerView videoPlayer;
    /**
     * Null until applyViewMode runs; getFirstVisiblePosition and isLastItemVisible throw until
     * then.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Present only when ads are enabled; it wraps the source adapter and is what RecyclerView
     * actually displays.
     */
    private NativeAdAdapter adsPresenter;
    DividerDecoration headerDecoration;
    /**
     * The unwrapped source adapter, so getItemCount counts posts without ad rows.
     */
    private RecyclerView.Adapter adapter;
    RecyclerLayout snapHelper;
    int feedType;
    /**
     * Set only on the post-swipe-actions path of setupSwipeActions; the swipe-hide helper is not
     * stored, so drag toggling does nothing for it.
     */
    ItemTouchHelper itemTouchHelper;

    private void smoothScrollDelayed(int offset) {
        this.scrollBy(0, DensityUtils.dpToPx(100));
        this.post(() -> smoothScrollWithOffset(offset));
    }

    private void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.detach();
        }
    }

    @Override
    public void setItemAnimator(ItemAnimator animator) {
        AppLog.logDebugTagged("EE-DEBUG", "Setting animator: " + animator);
        // Finishes the old animator's running animations before it is replaced.
        endItemAnimations();
        super.setItemAnimator(animator);
    }

    public void addDragSupport() {
        if (itemTouchHelper != null) {
            AppLog.logDebugTagged("EE-DEBUG", "Adding drag");
            stopScroll();
            // Attaching is posted after stopScroll so it happens outside the current scroll or
            // layout pass; removeDragSupport detaches the same way.
            post(new Runnable() {
                @Override
                public void run() {
                    itemTouchHelper.attachToRecyclerView(PostsRecyclerView.this);
                }
            });
        }
    }

    public void endItemAnimations() {
        if (getItemAnimator() != null && getItemAnimator().isRunning()) {
            getItemAnimator().endAnimations();
            AppLog.logDebugTagged("EE-DEBUG", "Ending animations");
        }
    }

    public void removeDragSupport() {
        if (itemTouchHelper != null) {
            AppLog.logDebugTagged("EE-DEBUG", "Removing drag");
            stopScroll();
            post(new Runnable() {
                @Override
                public void run() {
                    itemTouchHelper.attachToRecyclerView(null);
                }
            });
        }
    }

    public int getFirstVisiblePosition() {
        if (layoutManager instanceof CustomStaggeredGridLayoutManager) {
            return ((CustomStaggeredGridLayoutManager) layoutManager).getFirstVisiblePosition();
        }
        if (layoutManager instanceof CustomLinearLayoutManager) {
            return ((CustomLinearLayoutManager) layoutManager).getFirstVisiblePosition();
        }
        if (layoutManager instanceof CustomHorizontalLinearLayoutManager) {
            return ((CustomHorizontalLinearLayoutManager) layoutManager).getFirstVisiblePosition();
        }
        // Any manager other than these three custom types, including a null one before setup,
        // throws.
        throw new RuntimeException("Unsupported manager");
    }

    public boolean isLastItemVisible() {
        if (layoutManager instanceof CustomStaggeredGridLayoutManager) {
            // The count passed in is the source adapter's, so ad rows inside the wrapped adapter
            // are not included.
            return ((CustomStaggeredGridLayoutManager) layoutManager).isNearEnd(getItemCount());
        }
        if (layoutManager instanceof CustomLinearLayoutManager) {
            return ((CustomLinearLayoutManager) layoutManager).isNearEnd(getItemCount());
        }
        if (layoutManager instanceof CustomHorizontalLinearLayoutManager) {
            return ((CustomHorizontalLinearLayoutManager) layoutManager).isNearEnd(getItemCount());
        }
        throw new RuntimeException("Unsupported manager");
    }

    public int getItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    public void releaseResources() {
        if (adsPresenter != null) {
            adsPresenter.destroyAd();
        }

        // An exception from any step ends the rest of the sequence without being logged, except
        // one from setAdapter(null), which is logged and lets the player release continue.
        try {
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = findContainingViewHolder(getChildAt(i));

                if (holder instanceof BasePostHolder) {
                    ((BasePostHolder) holder).release();
                }
            }

            try {
                setAdapter(null);
            } catch (Exception ignored) {
                AppLog.logError(ignored);
            }

            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }
        } catch (Exception ignored) {

        }
    }

    public void destroyPlayer() {
        if (videoPlayer != null) {
            videoPlayer.detach();
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    public void createPlayer() {
        // When the autoplay setting equals 2 no player is created, and autoplayVisibleVideo stops
        // at its null check.
        if (SettingsSingleton.getCurrentSettings().autoplay == 2) {
            return;
        }

        videoPlayer = new InlineExoPlayerView(getContext());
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

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event != null
                && event.getAction() == MotionEvent.ACTION_SCROLL
                && event.getSource() == InputDevice.SOURCE_MOUSE
        ) {
            // Each mouse-wheel event retries autoplay, since wheel scrolling is handled here
            // before the default processing.
            autoplayVisibleVideo();
        }
        return super.onGenericMotionEvent(event);
    }

    public void autoplayVisibleVideo() {
        AppLog.logInfo("Refreshing children");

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
            // Also reached when the item animator is running, since the loop is skipped and
            // nothing takes the player.
            pausePlayer();
        }
    }

    public void resumeAds() {
        if (adsPresenter != null) {
            adsPresenter.reloadAd();
        }
    }

    public void scrollToLastPosition() {
        // The PeekEvent reaches this view too, so its own player is paused before jumping;
        // getAdapter() is the displayed, possibly ad-wrapped adapter and must not be null.
        Bus.getInstance().post(new PeekEvent());
        getLayoutManager().scrollToPosition(getAdapter().getItemCount() - 1);
    }

    /**
     * Returns the length in milliseconds of the animated part: 0 when already at the top, 200 when
     * it jumps and then slides in.
     */
    public int scrollToTop() {
        Bus.getInstance().post(new PeekEvent());
        if (getFirstVisiblePosition() == 0) {
            stopScroll();
            smoothScrollToPosition(0);
            return 0;
        }

        stopScroll();
        getLayoutManager().scrollToPosition(0);
        // Posted so the jump to 0 is laid out before the 100dp step and 200ms slide back begin.
        this.post(() -> smoothScrollDelayed(200));
        return 200;
    }

    public int jumpToTop() {
        Bus.getInstance().post(new PeekEvent());
        stopScroll();
        getLayoutManager().scrollToPosition(0);
        return 0;
    }

    public void setupRecycler(Activity context, RecyclerView.Adapter adapter, int mode) {
        this.feedType = mode;
        applyToolbarBehavior(mode);

        // Divider thingy
        addItemDecoration(headerDecoration = new DividerDecoration(getContext(), mode));

        this.adapter = adapter;

        // Ads enabled
        if (IapHelper.areAdsEnabled(context)) {
            adsPresenter = NativeAdAdapter.AdAdapterFactory.create(adapter).createAdapter(context, mode);
            // The ad adapter is built for the current mode and applyViewMode updates its mode
            // afterwards.
            super.setAdapter(adsPresenter);
        } else {
            super.setAdapter(adapter);
        }

        setOverScrollMode(OVER_SCROLL_NEVER);

        // Set up the recycled view pool
        RecycledViewPool pool = new RecycledViewPool() {
            @Override
            public void putRecycledView(ViewHolder scrap) {
                if (scrap instanceof AnimatedViewHolder) {
                    AppLog.logDebug("Recycking: " + scrap);
                    ((AnimatedViewHolder) scrap).recycle();
                }

                super.putRecycledView(scrap);
            }
        };

        // Mode 4 caps view types 1, 2, 3 and 11 at 5 pooled holders each; other modes cap types 1
        // and 11 at 10.
        if (mode == 4) {
            pool.setMaxRecycledViews(1, 5);
            pool.setMaxRecycledViews(2, 5);
            pool.setMaxRecycledViews(3, 5);
            pool.setMaxRecycledViews(11, 5);
        } else {
            pool.setMaxRecycledViews(1, 10);
            pool.setMaxRecycledViews(11, 10);
        }

        setHasFixedSize(false);
        setRecycledViewPool(pool);

        // Mark as read on scroll
        if (SettingsSingleton.getCurrentSettings().markAsReadOnScroll) {
            // Only a post recycled above the first visible position counts as scrolled past. Posts
            // already viewed are never marked here.
            setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(ViewHolder holder) {
                    AppLog.logDebug("Marking as viewed attempting: " + holder.getClass());

                    if (holder instanceof BasePostHolder) {
                        int firstPosition = getFirstVisiblePosition();
                        Post post = ((BasePostHolder) holder).getPost();

                        if (post != null && !post.isViewed()) {
                            // Example: with first visible position 12, a holder recycled at
                            // position 9 has scrolled off the top and is marked; one recycled at
                            // 15 has left below and is not.
                            if (holder.getPosition() < firstPosition) {
                                PostsHelper.markPostAsRead(getContext(), post);
                                AppLog.logDebug("Marking as viewed: " + post.getTitle());
                            }
                        }
                    }
                }
            });
        }

        // Adjust for specific mode
        applyViewMode(mode);
    }

    public void setupSwipeActions(FilteredPostListView listener) {
        // Swipe-to-hide takes priority; when both settings are on, post swipe actions are never
        // attached.
        if (SettingsSingleton.getCurrentSettings().swipeHidePosts) {
            new ItemTouchHelper(
                    new SwipeReadCallback(getContext(), listener)).attachToRecyclerView(this);
        } else if (SettingsSingleton.getCurrentSettings().postSwipeActions) {
            itemTouchHelper = new ItemTouchHelper(
                    new PostSwipeCallback(getContext(), listener));
            itemTouchHelper.attachToRecyclerView(this);
        }
    }

    public void applyViewMode(int mode) {
        // Pausing first keeps the player from staying attached to a holder laid out by the old
        // manager.
        pausePlayer();

        applyToolbarBehavior(mode);

        // Save the new value
        feedType = mode;

        // Update our divider
        if (headerDecoration != null) {
            headerDecoration.setDividerType(mode);
        }

        // Update ad type
        if (adsPresenter != null) {
            adsPresenter.setMode(mode);
        }

        // Create a layout manager for the new mode
        layoutManager = LayoutManagerFactory.createLayoutManager(getContext(), mode);
        // A fresh manager is created on each call, so the list is laid out again from the new
        // manager's start state.
        setLayoutManager(layoutManager);
    }

    void applyToolbarBehavior(int mode) {
        // Clear out the padding
        ViewPadding.clearPadding(this);

        if (snapHelper != null) {
            // The previous snap helper is detached so only mode 8 keeps one attached.
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }

        if (mode == 5) {
            ViewPadding.setPaddingTop(this, 8);
        } else if (mode == 8) {
            snapHelper = new RecyclerLayout();
            snapHelper.attachToRecyclerView(this);
        } else if (mode == 4) {
            // Mode 4 padding depends on both the expanded-toolbar setting and whether
            // UiModeSingleton treats the mode as full width: an expanded toolbar pads the bottom,
            // or left, right and bottom, and a collapsed one pads the top, or all sides.
            if (SettingsSingleton.getCurrentSettings().toolbarExpanded) {
                if (UiModeSingleton.isFullWidth(mode)) {
                    ViewPadding.setPaddingBottom(this, 8);
                } else {
                    ViewPadding.setPaddingLeftRightBottom(this, 8, 8, 8);
                }
            } else {
                if (UiModeSingleton.isFullWidth(mode)) {
                    ViewPadding.setPaddingTop(this, 8);
                } else {
                    // Add a ton of padding all around
                    ViewPadding.setPaddingAll(this, 8);
                }
            }
        } else if (mode == 2) {
            if (!SettingsSingleton.getCurrentSettings().toolbarExpanded) {
                // Add a little bit of padding top and bottom
                ViewPadding.setPaddingTopBottom(this, 8, 8);
            }
        } else if (mode == 3) {
            if (SettingsSingleton.getCurrentSettings().toolbarExpanded) {
                ViewPadding.setPaddingLeftRightBottom(this, 8, 8, 8);
            } else {

                // Add a ton of padding all around
                ViewPadding.setPaddingAll(this, 8);
            }
        } else if (mode == 0 || mode == 1) {
            if (SettingsSingleton.getCurrentSettings().toolbarExpanded) {
                // Add a little bit of padding at the top
                ViewPadding.setPaddingTop(this, 8);
            } else {

                // Add a smidgen of padding
                ViewPadding.setPaddingTop(this, 1);
            }
        }
    }

    public PostsRecyclerView(Context context, AttributeSet attrs) {
        // Does no setup of its own; setupRecycler must be called before the view is used.
        super(context, attrs);
    }

    private void smoothScrollWithOffset(int offset) {
        // The last argument is the duration in milliseconds, so scrollToTop's 200 slides 100dp
        // upward over 200ms.
        this.smoothScrollBy(0, -DensityUtils.dpToPx(100), null, offset);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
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
