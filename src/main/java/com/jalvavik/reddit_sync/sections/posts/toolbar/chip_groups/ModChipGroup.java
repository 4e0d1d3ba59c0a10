/*
 * Chip group that ChipWrapper shows for section 3. Its section chip takes a mod section title and
 * icon from the bound section and opens the moderator bottom sheet when tapped.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import app.content.RedditSections;

import bottomsheet.BottomSheetLauncher;

import app.dialogs.ModeratorDialog;

public class ModChipGroup extends AbstractChipGroup {
    @BindView(R.id.chip_section)
    ContentChip chipSection;

    @OnClick(R.id.chip_section)
    public void onSectionClicked() {
        BottomSheetLauncher.showDefault(ModeratorDialog.class, getFragmentManager());
    }

    @Override
    public void bindData(String section, String access, String sortOrder) {
        // super stores the values and updates any sort chip before the section chip is labelled.
        // chipSection is non-null because its lookup is required.
        super.bindData(section, access, sortOrder);

        chipSection.setText(RedditSections.getModSection(section));
        chipSection.setChipIconResource(RedditSections.getModSectionIcon(section));
    }

    public ModChipGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_mod;
    }
}
