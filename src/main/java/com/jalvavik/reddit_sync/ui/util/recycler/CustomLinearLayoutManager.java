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
        H2(3);
        H1(true);
    }

    public CustomLinearLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
        H2(3);
        H1(true);
    }

    /**
     * An IndexOutOfBoundsException thrown by super.d1 is logged and swallowed rather than passed
     * on to the caller.
     */
    @Override
    public void d1(RecyclerView.w_2 recycler, RecyclerView.a0_2 state) {
        try {
            super.d1(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            CrashlyticsLogger.logException(e);
        }
    }

    /**
     * With addExtraSpace, 300 dp converted to pixels is added to super.s2. The one-argument
     * constructor leaves it false.
     */
    @Override
    protected int s2(RecyclerView.a0_2 state) {
        if (addExtraSpace) {
            return super.s2(state) + (int) DensityUtils.dpToPx(300);
        } else {
            return super.s2(state);
        }
    }

    @Override
    public boolean T1() {
        return false;
    }

    public int getFirstVisiblePosition() {
        return g2();
    }

    /**
     * True when i2() is at or past getItemCounts - 1, e.g. 9 or more for 10 items.
     */
    public boolean isNearEnd(final int getItemCounts) {
        final int currentPositionLast = i2();
        return currentPositionLast >= getItemCounts - 1;
    }

}
