/*
 * A RecyclerView view holder with no fields; its protected constructor passes a null item view.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.search;

import androidx.recyclerview.widget.RecyclerView;

public class SubredditSearchHeaderHolder extends RecyclerView.ViewHolder {

    protected SubredditSearchHeaderHolder() {
        super(null);
    }
}
