/*
 * Chip group that ChipWrapper shows for a friends location; its friends chip opens the about
 * screen for the bound section through ActivityUtils, next to the inherited sort chip.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

import app.util.ActivityUtils;

public class FriendsSubredditChipGroup extends AbstractChipGroup {
    public FriendsSubredditChipGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_friends_subreddit;
    }

    @OnClick(R.id.chip_friends)
    public void onFriendsClicked() {
        ActivityUtils.openAbout(getContext(), getSection());
    }
}
