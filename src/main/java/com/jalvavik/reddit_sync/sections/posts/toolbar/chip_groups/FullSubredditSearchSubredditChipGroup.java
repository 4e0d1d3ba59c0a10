/*
 * Chip group that ChipWrapper shows when the location passes RedditSections.isSubSearch. Its
 * options chip opens the same change-subreddit bottom sheet that DomainChipGroup uses.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

import bottomsheet.BottomSheetLauncher;

import app.dialogs.ChangeSubredditBottomSheet;

public class FullSubredditSearchSubredditChipGroup extends AbstractChipGroup {
    @OnClick(R.id.chip_search_options)
    public void onSearchOptionsClicked() {
        // The section comes from the last bindData call and is null before one.
        BottomSheetLauncher.showWithSubreddit(ChangeSubredditBottomSheet.class, getFragmentManager(), getSection());
    }

    public FullSubredditSearchSubredditChipGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_full_subreddit_search;
    }
}
