package com.jalvavik.reddit_sync.ui.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CrashlyticsLogger;
import app.util.DensityUtils;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean addExtraSpace = false;

    public CustomLinearLayoutManager(Context context, boolean addBottomPadding) {
        super(context, RecyclerView.VERTICAL, false);
        addExtraSpace = addBottomPadding;
        setInitialPrefetchItemCount(3);
        setItemPrefetchEnabled(true);
    }

    public CustomLinearLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
        setInitialPrefetchItemCount(3);
        setItemPrefetchEnabled(true);
    }

    /**
     * An IndexOutOfBoundsException thrown by super.onLayoutChildren is logged and swallowed rather than passed
     * on to the caller.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            CrashlyticsLogger.logException(e);
        }
    }

    /**
     * With addExtraSpace, 300 dp converted to pixels is added to super.getExtraLayoutSpace. The one-argument
     * constructor leaves it false.
     */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (addExtraSpace) {
            return super.getExtraLayoutSpace(state) + DensityUtils.dpToPx(300);
        } else {
            return super.getExtraLayoutSpace(state);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    /**
     * True when findLastVisibleItemPosition() is at or past getItemCounts - 1, e.g. 9 or more for 10 items.
     */
    public boolean isNearEnd(final int getItemCounts) {
        final int currentPositionLast = findLastVisibleItemPosition();
        return currentPositionLast >= getItemCounts - 1;
    }

}
