/*
 * Binding class that sets TableDialogBottomSheet's table field from the inflated view in its
 * constructor and clears it again in unbind, which may succeed only once per instance.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs;

import android.view.View;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTableView;

public class TableDialogBottomSheet_ViewBinding implements Unbinder {

    private TableDialogBottomSheet target;

    public TableDialogBottomSheet_ViewBinding(TableDialogBottomSheet target, View source) {
        this.target = target;

        target.mTextView = Utils.findRequiredViewAsType(source, R.id.fragment_table_tableview, "field 'mTextView'", HtmlTableView.class);
    }

    @Override
    public void unbind() {
        TableDialogBottomSheet target = this.target;
        // Clearing this.target first means a second unbind call finds null and throws, rather than
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextView = null;
    }
}
