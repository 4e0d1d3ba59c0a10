/*
 * Binds EditActivity's three input views from a source view by their layout ids, and clears them
 * again on unbind. findRequiredViewAsType throws when a view is missing or has the wrong type, so
 * the layout must contain all three views.
 */
package com.jalvavik.reddit_sync.tasker;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

public class EditActivity_ViewBinding implements Unbinder {
    private EditActivity target;

    public EditActivity_ViewBinding(EditActivity target, View source) {
        this.target = target;

        target.mCommentsCheckbox = Utils.findRequiredViewAsType(source, R.id.tasker_sync_comments, "field 'mCommentsCheckbox'", CheckBox.class);
        target.mSubredditInput = Utils.findRequiredViewAsType(source, R.id.tasker_sync_subreddit, "field 'mSubredditInput'", AutoCompleteTextView.class);
        target.mPagesInput = Utils.findRequiredViewAsType(source, R.id.tasker_sync_pages, "field 'mPagesInput'", TextView.class);
    }

    @Override
    public void unbind() {
        EditActivity target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.mCommentsCheckbox = null;
        target.mSubredditInput = null;
        target.mPagesInput = null;
    }
}
