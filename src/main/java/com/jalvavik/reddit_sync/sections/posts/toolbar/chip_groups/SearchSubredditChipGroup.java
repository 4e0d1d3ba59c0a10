/*
 * A chip row for subreddit search results. Its one options chip opens the change-subreddit bottom
 * sheet for the current section, and getLayoutResId picks the layout.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import app.dialogs.ChangeSubredditBottomSheet;

import bottomsheet.BottomSheetLauncher;

import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

public class SearchSubredditChipGroup extends AbstractChipGroup {
    public SearchSubredditChipGroup(Context context) {
        super(context);
    }

    @OnClick(R.id.chip_search_options)
    public void onSearchOptionsClicked() {
        BottomSheetLauncher.showWithSubreddit(ChangeSubredditBottomSheet.class, getFragmentManager(), getSection());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_search_subreddit;
    }
}
