/*
 * Fills SavedSubredditFilterFragment's subreddit input from the inflated layout when
 * ButterKnife.bind runs, and nulls it on unbind.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class SavedSubredditFilterFragment_ViewBinding implements Unbinder {
    private SavedSubredditFilterFragment target;

    public SavedSubredditFilterFragment_ViewBinding(SavedSubredditFilterFragment target, View source) {
        this.target = target;

        // The lookup fails if the id is missing or the view is not an AutoCompleteTextView.
        target.subredditInput = Utils.findRequiredViewAsType(source, R.id.fragment_saved_subreddit, "field 'subredditInput'", AutoCompleteTextView.class);
    }

    @Override
    public void unbind() {
        SavedSubredditFilterFragment target = this.target;
        // A repeated unbind throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subredditInput = null;
    }
}
