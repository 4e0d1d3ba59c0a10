/*
 * Binds MessagingFragment's swipe-refresh layout and recycler to views found by id in the given
 * root, failing with the field name when a view is missing or of the wrong type. unbind clears
 * both fields.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.recycler.MessagingRecyclerView;

public class MessagingFragment_ViewBinding implements Unbinder {
    private MessagingFragment target;

    public MessagingFragment_ViewBinding(MessagingFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_messages_str, "field 'mSwipeRefreshLayout'", MonetSwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_messages_recycler, "field 'mRecyclerView'", MessagingRecyclerView.class);
    }

    @Override
    public void unbind() {
        MessagingFragment target = this.target;
        // A second unbind throws, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
