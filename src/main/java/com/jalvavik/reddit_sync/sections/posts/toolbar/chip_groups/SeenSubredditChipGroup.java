/*
 * A chip row for the seen-posts subreddit view. Its single options chip opens the same
 * change-subreddit sheet as search, keyed by the current section.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import app.dialogs.ChangeSubredditBottomSheet;

import bottomsheet.BottomSheetLauncher;

import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

public class SeenSubredditChipGroup extends AbstractChipGroup {
    public SeenSubredditChipGroup(Context context) {
        super(context);
    }

    @OnClick(R.id.chip_seen_options)
    public void onSearchOptionsClicked() {
        BottomSheetLauncher.showWithSubreddit(ChangeSubredditBottomSheet.class, getFragmentManager(), getSection());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_seen_subreddit;
    }
}
