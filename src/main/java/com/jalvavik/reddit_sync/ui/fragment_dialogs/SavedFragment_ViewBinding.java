/*
 * Fills SavedFragment's progress and error views from the inflated fragment_saved layout when
 * ButterKnife.bind runs. On unbind it clears all five fields, so the fragment no longer holds the
 * views.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class SavedFragment_ViewBinding implements Unbinder {
    private SavedFragment target;

    public SavedFragment_ViewBinding(SavedFragment target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view of another type makes the constructor
        // fail, and the quoted description names the field.
        target.progressBarWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_saved_progress_wrapper, "field 'progressBarWrapper'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.fragment_saved_progress, "field 'progressBar'", ProgressBar.class);
        target.errorWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_saved_error_wrapper, "field 'errorWrapper'", LinearLayout.class);
        target.errorIcon = Utils.findRequiredViewAsType(source, R.id.fragment_saved_error_icon, "field 'errorIcon'", ImageView.class);
        target.errorText = Utils.findRequiredViewAsType(source, R.id.fragment_saved_error_text, "field 'errorText'", TextView.class);
    }

    @Override
    public void unbind() {
        SavedFragment target = this.target;
        // Unbinding twice throws, since the first call clears target before it nulls the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBarWrapper = null;
        target.progressBar = null;
        target.errorWrapper = null;
        target.errorIcon = null;
        target.errorText = null;
    }
}
