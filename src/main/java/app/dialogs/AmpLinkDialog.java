package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.link.LinkOpener;

public class AmpLinkDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void dismiss2() {
        LinkOpener.openLink(I0(), "https://" + getUrl().split("/amp/s/")[1]);
        x3();
    }

    @Override
    public void onCancel() {
        // Ignoring opens the original URL unchanged.
        LinkOpener.openLink(I0(), getUrl());
        x3();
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
