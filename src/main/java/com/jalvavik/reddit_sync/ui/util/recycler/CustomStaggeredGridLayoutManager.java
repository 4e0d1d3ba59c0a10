package com.jalvavik.reddit_sync.ui.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private int[] visiblePositions;
    private int columns;

    /**
     * The column count is computed twice from the same inputs. visiblePositions must hold one slot
     * per column for findFirstVisibleItemPositions to fill.
     */
    public CustomStaggeredGridLayoutManager(Context context, int mode) {
        super(UiModeSingleton.getColumns(mode, context.getResources().getBoolean(R.bool.landscape)), RecyclerView.VERTICAL);
        columns = UiModeSingleton.getColumns(mode, context.getResources().getBoolean(R.bool.landscape));
        visiblePositions = new int[columns];
    }

    public int getFirstVisiblePosition() {
        findFirstVisibleItemPositions(visiblePositions);
        return visiblePositions[0];
    }

    /**
     * False while the first position is 0 or either count is 0. Otherwise true when getChildCount() plus that
     * position reaches getItemCount(), e.g. 5 + 15 >= 20.
     */
    public boolean isNearEnd(final int itemCount) {
        int childrenCount = getChildCount();
        final int itemCounts = getItemCount();
        int firstVisibleItem = getFirstVisiblePosition();

        return firstVisibleItem != 0 && itemCounts != 0 && childrenCount != 0 && childrenCount + firstVisibleItem >= itemCounts;
    }
}
