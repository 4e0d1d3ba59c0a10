package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import q2.c_2;

public class InsertImageDialogFragment_ViewBinding implements Unbinder {
    private InsertImageDialogFragment target;

    public InsertImageDialogFragment_ViewBinding(InsertImageDialogFragment target, View source) {
        this.target = target;

        // Assigns the fields directly, so mTitle and mUrl must stay non-private and keep these
        // names.
        target.mTitle = c_2.d(source, R.id.dialog_insert_image_title, "field 'mTitle'", EditText.class);
        target.mUrl = c_2.d(source, R.id.dialog_insert_image_url, "field 'mUrl'", EditText.class);
    }
}
