/*
 * Chip group that ChipWrapper shows for a domain location; its options chip opens the
 * change-subreddit bottom sheet for the section last passed to bindData.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

import bottomsheet.BottomSheetLauncher;

import app.dialogs.ChangeSubredditBottomSheet;

public class DomainChipGroup extends AbstractChipGroup {
    @OnClick(R.id.chip_domain_options)
    public void onDomainOptionsClicked() {
        // getSection is null until bindData runs, so a tap before that passes null to the sheet.
        BottomSheetLauncher.showWithSubreddit(ChangeSubredditBottomSheet.class, getFragmentManager(), getSection());
    }

    public DomainChipGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_domain;
    }
}
