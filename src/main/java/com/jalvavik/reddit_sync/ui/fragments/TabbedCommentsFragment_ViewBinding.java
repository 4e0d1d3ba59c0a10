/*
 * Binds TabbedCommentsFragment's chip scroller and chip group to views found by id in the given
 * root, failing with the field name if a view is missing or mistyped.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.chip.ChipGroup;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.comments.tabbed.CommentsTabbedScrollView;

public class TabbedCommentsFragment_ViewBinding implements Unbinder {
    private TabbedCommentsFragment target;

    public TabbedCommentsFragment_ViewBinding(TabbedCommentsFragment target, View source) {
        this.target = target;

        target.chipScroller = Utils.findRequiredViewAsType(source, R.id.chips, "field 'chipScroller'", CommentsTabbedScrollView.class);
        target.chipWrapper = Utils.findRequiredViewAsType(source, R.id.chip_group, "field 'chipWrapper'", ChipGroup.class);
    }

    @Override
    public void unbind() {
        TabbedCommentsFragment target = this.target;
        // Unbinding twice throws, because the target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chipScroller = null;
        target.chipWrapper = null;
    }
}
