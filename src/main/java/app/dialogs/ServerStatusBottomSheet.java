/*
 * Warns that the Reddit servers are having trouble and, on confirm, opens the public status page
 * in the browser before closing the sheet. The negative button is labelled "Close".
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.link.LinkHandler;

public class ServerStatusBottomSheet extends AbstractAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        // The status page address is fixed here, so it does not depend on the sheet's arguments.
        LinkHandler.openLinkInBrowser(getContext(), "https://reddit.statuspage.io");
        dismiss();
    }

    @Override
    public String getDescription() {
        return "View details";
    }

    @Override
    public String getTitle() {
        return "The Reddit servers are having issues...";
    }

    @Override
    public String getMessage() {
        return "You might be able to still use Sync but things might be a little broken for now";
    }

    @Override
    public String getNegativeText() {
        return "Close";
    }
}
