/*
 * A chip row for the watched-posts view. Its single chip calls WatchedPostStore.clearWatchedPosts
 * and then shows a "Cleared" toast.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import app.cache.WatchedPostStore;

import app.ui.common.Toasts;

import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

public class WatchingSubredditChipGroup extends AbstractChipGroup {
    public WatchingSubredditChipGroup(Context context) {
        super(context);
    }

    @OnClick(R.id.chip_remote_watching)
    public void onRemoveWatchingClicked() {
        // Runs with no confirmation step; the toast is shown after the call returns.
        WatchedPostStore.clearWatchedPosts();
        Toasts.showToast("Cleared");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_watching_subreddit;
    }
}
