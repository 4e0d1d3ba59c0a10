/*
 * Fills ParentCommentFragment's scroll view and frame layout fields from the inflated bottom-sheet
 * layout when ButterKnife.bind runs, and nulls them on unbind.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class ParentCommentFragment_ViewBinding implements Unbinder {
    private ParentCommentFragment target;

    public ParentCommentFragment_ViewBinding(ParentCommentFragment target, View source) {
        this.target = target;

        // Each lookup fails if its id is absent or belongs to a view of another type, so the
        // layout must supply both.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mFrameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ParentCommentFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScrollView = null;
        target.mFrameLayout = null;
    }
}
