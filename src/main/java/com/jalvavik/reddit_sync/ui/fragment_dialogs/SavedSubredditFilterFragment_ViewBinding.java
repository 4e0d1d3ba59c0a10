package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import q2.c_2;

public class SavedSubredditFilterFragment_ViewBinding implements Unbinder {
    private SavedSubredditFilterFragment target;

    public SavedSubredditFilterFragment_ViewBinding(SavedSubredditFilterFragment target, View source) {
        this.target = target;

        // subredditInput is written directly, so it must stay non-private and keep this name.
        target.subredditInput = c_2.d(source, R.id.fragment_saved_subreddit, "field 'subredditInput'", AutoCompleteTextView.class);
    }
}
