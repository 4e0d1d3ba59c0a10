/*
 * Receives the reddit gold check that SavedFragment starts and routes it on the fragment's mode.
 * Users without gold get an error, and gold users get either the subreddit filter or a second
 * request for their saved categories. It builds CategoriesListener and CategoriesErrorListener
 * with itself as their only link back to the fragment, mode and post, which they read from its
 * fields.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.R;

import app.net.RequestDispatcher;

import app.util.ActivityUtils;

import app.post.Post;

import app.request.SavedCategoriesRequest;

class GoldStatusListener implements Response.Listener<Boolean> {
    final SavedFragment fragment;
    final int mode;
    final Post post;

    GoldStatusListener(SavedFragment savedFragment, int mode, Post post) {
        fragment = savedFragment;
        this.mode = mode;
        this.post = post;
    }

    @Override
    public void onResponse(Boolean isGold) {
        if (ActivityUtils.isActivityFinishing(fragment.getActivity())) {
            return;
        }

        // Mode 0 opens the subreddit filter, modes 1 and 2 load the saved categories
        if (!isGold) {
            fragment.showError("This feature requires reddit gold", R.drawable.ic_error_red_24dp);
        } else if (mode == 0) {
            SavedSubredditFilterFragment.newInstance().show(fragment.getActivity().getSupportFragmentManager(), "saved_subreddit_filter_fragment");
            fragment.dismissSafely();
        } else if (mode == 1 || mode == 2) {
            RequestDispatcher.requestWithContext(fragment.getActivity(), new SavedCategoriesRequest(fragment.getActivity(), new CategoriesListener(this), new CategoriesErrorListener(this)));
        } else {
            // A mode outside 0 to 2 throws here instead of showing anything.
            throw new RuntimeException("Unsupported mode: " + mode);
        }
    }
}
