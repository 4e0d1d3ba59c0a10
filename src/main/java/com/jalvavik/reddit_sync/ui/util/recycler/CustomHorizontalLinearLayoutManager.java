/*
 * Lays out items in a horizontal, unreversed row and adds two helpers over the visible-position
 * queries: the first visible index and whether the last index has scrolled into view.
 */
package com.jalvavik.reddit_sync.ui.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomHorizontalLinearLayoutManager extends LinearLayoutManager {
    public CustomHorizontalLinearLayoutManager(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
    }

    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    /**
     * True once findLastVisibleItemPosition() reaches the last index, getItemCounts - 1. With 10 items, that means position
     * 9 or beyond.
     */
    public boolean isNearEnd(final int getItemCounts) {
        final int currentPositionLast = findLastVisibleItemPosition();
        // With no items, getItemCounts - 1 is -1 and findLastVisibleItemPosition gives NO_POSITION
        // (-1) when nothing is laid out, so this returns true.
        return currentPositionLast >= getItemCounts-1;
    }

}
