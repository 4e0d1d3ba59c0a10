/*
 * Chip group that ChipWrapper shows for a frontpage location. Besides the inherited sort chip, one
 * chip opens the change-view bottom sheet, one posts a SubredditName for random on the event bus,
 * and one shows a toast.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

import app.ui.common.Toasts;

import app.model.SubredditName;

import app.eventbus.Bus;

import bottomsheet.BottomSheetLauncher;

import app.util.ActivityUtils;

import app.dialogs.ChangeViewBottomSheet;

public class DefaultSubredditChipGroup extends AbstractChipGroup {
    public DefaultSubredditChipGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_default_subreddit;
    }

    @OnClick(R.id.chip_view)
    public void onChangeViewClicked() {
        BottomSheetLauncher.showDefault(ChangeViewBottomSheet.class, ActivityUtils.getFragmentManager(getContext()));
    }

    @OnClick(R.id.chip_random)
    public void onPreviewsClicked() {
        // The SubredditName goes to subscribers on the shared Bus; this view does not navigate by
        // itself.
        Bus.getInstance().post(new SubredditName("random", false));
    }

    @OnClick(R.id.chip_top_growing)
    public void onTopGrowingClicked() {
        Toasts.showToast("Do we want this?");
    }
}
