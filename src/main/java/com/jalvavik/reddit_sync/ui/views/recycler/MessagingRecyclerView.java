/*
 * Shows a message list with an 8dp top inset and reports scrolling to a ScrollCallback: a change
 * of the first visible position, and reaching the end while connected and idle, which asks for
 * more items. All recycled holders bypass the view cache and go straight to the pool, where
 * animated ones are recycled. scrollToTopSmoothly reaches the top with a jump followed by a short
 * upward smooth scroll.
 */
package com.jalvavik.reddit_sync.ui.views.recycler;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.ui.util.recycler.CustomLinearLayoutManager;

import app.recycler.MessagePaddingDecoration;
import recyclerbase.BaseRecyclerView;
import app.util.ConnectionUtils;
import app.util.DensityUtils;
import app.viewholder2.AnimatedViewHolder;

public class MessagingRecyclerView extends BaseRecyclerView {

    private ScrollCallback scrollCallback;
    private LinearLayoutManager layoutManager;

    public MessagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupRecyclerView();
    }

    private void scrollWithOffsetDelayed(int offset) {
        // Jumps 100dp down from the top, then on the next frame smoothScrollWithOffset scrolls the
        // same distance back, so the user sees a short slide into the top.
        this.scrollBy(0, DensityUtils.dpToPx(100));
        this.post(() -> smoothScrollWithOffset(offset));
    }

    private void setupRecyclerView() {
        layoutManager = new CustomLinearLayoutManager(getContext(), false);
        setLayoutManager(layoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // Set up the recycled view pool
        RecycledViewPool pool = new RecycledViewPool() {
            @Override
            public void putRecycledView(ViewHolder scrap) {
                if (scrap instanceof AnimatedViewHolder) {
                    ((AnimatedViewHolder) scrap).recycle();
                }

                super.putRecycledView(scrap);
            }
        };

        // View type 14 keeps at most one pooled holder; other types keep the pool default.
        pool.setMaxRecycledViews(14, 1);
        setRecycledViewPool(pool);
        // With a zero cache every detached view goes to the pool, so AnimatedViewHolder.recycle
        // runs for each one.
        setItemViewCacheSize(0);
        addItemDecoration(new MessagePaddingDecoration(getContext()));

        addOnScrollListener(new OnScrollListener() {

            // Starts at 0, so the first report happens only once the list moves past position 0.
            int lastFirstPosition = 0;

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {

                // findFirstVisibleItemPosition gives -1 when nothing is laid out; clamping to 0
                // keeps an empty list from counting as a change.
                int firstPosition = Math.max(0, layoutManager.findFirstVisibleItemPosition());

                // If the first position changed...
                if (firstPosition != lastFirstPosition) {
                    // Let the listener know
                    if (scrollCallback != null) {
                        scrollCallback.onFirstVisiblePositionChanged(firstPosition);
                    }
                    // And save it
                    lastFirstPosition = firstPosition;
                }

                // Checked on every scroll step, so onLoadMore can fire many times while the end
                // stays visible; the callback must tolerate repeated calls.
                if (isAtEnd()
                        && getAdapter() != null
                        && getAdapter().getItemCount() > 0
                        && (getItemAnimator() == null || (getItemAnimator() != null && !getItemAnimator().isRunning()))
                        && ConnectionUtils.isConnected(getContext())) {
                    if (scrollCallback != null) {
                        scrollCallback.onLoadMore();
                    }
                }
            }
        });

        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                if (holder instanceof AnimatedViewHolder) {
                    ((AnimatedViewHolder) holder).recycle();
                }
            }
        });
        setHasFixedSize(false);

        applyTopPadding();
    }

    /**
     * Throws for any manager that is not a LinearLayoutManager; returns -1 when nothing is laid
     * out.
     */
    public int getFirstVisiblePosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        }

        throw new RuntimeException("Unsupported manager");
    }

    public boolean isAtEnd() {
        int childCount = getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Example: 20 items, 6 attached children, first visible 14 gives 20 <= 20, so true; an
        // empty list gives 0 <= -1, so false.
        return totalItemCount <= (childCount + firstVisibleItemPosition);
    }

    public void scrollToTopSmoothly() {
        // Already at the top row, so a plain smooth scroll covers the remaining offset.
        if (getFirstVisiblePosition() == 0) {
            stopScroll();
            smoothScrollToPosition(0);
            return;
        }

        stopScroll();
        getLayoutManager().scrollToPosition(0);

        // Posted so the jump to 0 is laid out before the 100dp step and 200ms slide back begin.
        post(() -> scrollWithOffsetDelayed(200));
    }

    public void applyTopPadding() {
        setPadding(0, DensityUtils.dpToPx(8), 0, 0);
        // Without clipping, rows scroll through the 8dp padding instead of being cut at it.
        setClipToPadding(false);
    }

    private void smoothScrollWithOffset(int offset) {
        // The last argument is the duration in milliseconds, so scrollToTopSmoothly's 200 gives a
        // 200ms slide of 100dp upward.
        smoothScrollBy(0, -DensityUtils.dpToPx(100), null, offset);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public interface ScrollCallback {
        void onLoadMore();

        /**
         * Receives the clamped first visible position, not an item count.
         */
        void onFirstVisiblePositionChanged(int total);
    }
}
