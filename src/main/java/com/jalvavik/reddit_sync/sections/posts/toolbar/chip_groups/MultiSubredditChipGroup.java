/*
 * Chip group that ChipWrapper shows for a multireddit location; its manage chip opens the about
 * screen for the bound section through ActivityUtils, the same call FriendsSubredditChipGroup
 * makes.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

import app.util.ActivityUtils;

public class MultiSubredditChipGroup extends AbstractChipGroup {
    public MultiSubredditChipGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_multi_subreddit;
    }

    @OnClick(R.id.chip_manage)
    public void onManageClicked() {
        ActivityUtils.openAbout(getContext(), getSection());
    }
}
