/*
 * Offers to open an AMP-style link either with its AMP prefix stripped (confirm) or unchanged
 * (cancel), and closes the sheet after either choice.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.link.LinkOpener;

public class AmpLinkDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void onConfirm() {
        LinkOpener.openLink(getContext(), "https://" + getUrl().split("/amp/s/")[1]);
        dismiss();
    }

    @Override
    public void onCancel() {
        LinkOpener.openLink(getContext(), getUrl());
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Bypass";
    }

    @Override
    public String getTitle() {
        return "AMP link detected";
    }

    @Override
    public String getMessage() {
        return "This looks like an AMP link. Would you like Sync to try and bypass this for you?";
    }

    @Override
    public String getNegativeText() {
        return "Ignore";
    }
}
