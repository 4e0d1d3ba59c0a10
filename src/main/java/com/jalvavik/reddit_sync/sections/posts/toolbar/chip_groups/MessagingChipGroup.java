/*
 * Chip group that ChipWrapper shows for section 2. A section chip shows the current inbox mode and
 * opens a message-type sheet, a mark chip opens the mark-all-read sheet, and a message chip posts
 * a MessageEvent on the bus.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import app.content.RedditSections;

import app.eventbus.Bus;

import app.holder.MessageEvent;

import bottomsheet.BottomSheetLauncher;

import app.dialogs.MessageTypeDialog;
import app.dialogs.MarkAllReadSheet;

public class MessagingChipGroup extends AbstractChipGroup {
    /**
     * This field is filled through a required lookup, so it is non-null once construction
     * finishes.
     */
    @BindView(R.id.chip_section)
    ContentChip chipSection;

    @OnClick(R.id.chip_section)
    public void onSectionClicked() {
        BottomSheetLauncher.showDefault(MessageTypeDialog.class, getFragmentManager());
    }

    @Override
    public void bindData(String section, String access, String sortOrder) {
        // super runs first to store the values and update any sort chip. Then section, read as an
        // inbox mode string, sets the title and icon of this chip.
        super.bindData(section, access, sortOrder);

        chipSection.setText(RedditSections.getInboxModeTitleFromString(section));
        chipSection.setChipIconResource(RedditSections.getInboxIconFromString(section));
    }

    public MessagingChipGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_messaging;
    }

    @OnClick(R.id.chip_mark)
    public void onMarkAllClicked() {
        BottomSheetLauncher.showDefault(MarkAllReadSheet.class, getFragmentManager());
    }

    @OnClick(R.id.chip_message)
    public void onMessageClicked() {
        Bus.getInstance().post(new MessageEvent());
    }
}
