/*
 * Binds the five views of SubredditRulesBottomSheetFragment by id and type and adds no click
 * listeners; ButterKnife.bind in the fragment's onViewCreated creates it, and unbind clears the
 * fields once.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTableView;

public class SubredditRulesBottomSheetFragment_ViewBinding implements Unbinder {
    private SubredditRulesBottomSheetFragment target;

    public SubredditRulesBottomSheetFragment_ViewBinding(SubredditRulesBottomSheetFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is missing or the view is not of the
        // given type.
        target.mRootWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_rules_main_root_wrapper, "field 'mRootWrapper'", RelativeLayout.class);
        target.mMainWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_rules_main_wrapper, "field 'mMainWrapper'", RelativeLayout.class);
        target.mAsyncWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_rules_async_wrapper, "field 'mAsyncWrapper'", RelativeLayout.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.fragment_rules_header, "field 'mHeader'", SheetHeaderView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.fragment_rules_content, "field 'mContent'", HtmlTableView.class);
    }

    @Override
    public void unbind() {
        SubredditRulesBottomSheetFragment target = this.target;
        // A second call finds target already null, because the first call cleared it before the
        // fields, and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the root, wrappers, header and
        // content view.
        target.mRootWrapper = null;
        target.mMainWrapper = null;
        target.mAsyncWrapper = null;
        target.mHeader = null;
        target.mContent = null;
    }
}
