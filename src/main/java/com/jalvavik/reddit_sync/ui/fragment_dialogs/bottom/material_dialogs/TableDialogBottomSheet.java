/*
 * Bottom sheet that shows a single HTML table view, binding it with ButterKnife once the sheet's
 * view exists and filling it with the string returned by getUrl().
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs;

import android.os.Bundle;
import android.view.View;

import bottomsheet.BaseBottomSheetFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTableView;

public class TableDialogBottomSheet extends BaseBottomSheetFragment {
    @BindView(R.id.fragment_table_tableview)
    HtmlTableView mTextView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_table;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ButterKnife.bind(this, view);
        // This must run after ButterKnife.bind. Until then mTextView is still null and setText
        // would throw.
        mTextView.setText(getUrl());
    }
}
