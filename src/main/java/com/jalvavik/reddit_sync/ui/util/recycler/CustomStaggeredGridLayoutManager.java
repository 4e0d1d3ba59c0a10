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
     * per column for o2 to fill.
     */
    public CustomStaggeredGridLayoutManager(Context context, int mode) {
        super(UiModeSingleton.getColumns(mode, context.getResources().getBoolean(R.bool.landscape)), RecyclerView.VERTICAL);
        columns = UiModeSingleton.getColumns(mode, context.getResources().getBoolean(R.bool.landscape));
        visiblePositions = new int[columns];
    }

    public int getFirstVisiblePosition() {
        o2(visiblePositions);
        return visiblePositions[0];
    }

    /**
     * False while the first position is 0 or either count is 0. Otherwise true when N() plus that
     * position reaches c0(), e.g. 5 + 15 >= 20.
     */
    public boolean isNearEnd(final int itemCount) {
        int childrenCount = N();
        final int itemCounts = c0();
        int firstVisibleItem = getFirstVisiblePosition();

        return firstVisibleItem != 0 && itemCounts != 0 && childrenCount != 0 && childrenCount + firstVisibleItem >= itemCounts;
    }
}
