/*
 * Fills InsertImageDialogFragment's two EditText fields from the inflated dialog layout when
 * ButterKnife.bind runs, and clears them again on unbind.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class InsertImageDialogFragment_ViewBinding implements Unbinder {
    private InsertImageDialogFragment target;

    public InsertImageDialogFragment_ViewBinding(InsertImageDialogFragment target, View source) {
        this.target = target;

        // Each lookup fails if its id is missing or the view is not an EditText; the quoted field
        // name only labels that failure.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.dialog_insert_image_title, "field 'mTitle'", EditText.class);
        target.mUrl = Utils.findRequiredViewAsType(source, R.id.dialog_insert_image_url, "field 'mUrl'", EditText.class);
    }

    @Override
    public void unbind() {
        InsertImageDialogFragment target = this.target;
        // Unbinding twice throws, because the first call clears target before the fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mUrl = null;
    }
}
