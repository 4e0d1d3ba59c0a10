/*
 * Keeps a running total of vertical scroll distance in scrollOffset, updated on every scroll step.
 */
package com.jalvavik.reddit_sync.ui.views.recycler;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SubredditsRecyclerView extends RecyclerView {

    public int scrollOffset = 0;

    public SubredditsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Sums signed dy, so scrolling down then back up by the same distance returns the
                // total to its start; nothing here resets it.
                scrollOffset += dy;
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }
}
