/*
 * Offers to open a shared link with its escaped underscores undone. Fix opens the rewritten URL,
 * Ignore opens the URL as given, and both then dismiss.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.link.LinkOpener;

public class EscapedUnderscoreSheet extends AbstractAlertDialogBottomSheet {
    @Override
    public void onConfirm() {
        // Every "%5C_" (a percent-encoded backslash before an underscore) becomes "_", so "a%5C_b"
        // opens as "a_b". The pattern has no regex metacharacters, so replaceAll matches it
        // literally.
        LinkOpener.open(getContext(), getUrl().replaceAll("%5C_", "_"));
        dismiss();
    }

    @Override
    public void onCancel() {
        LinkOpener.open(getContext(), getUrl());
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Fix";
    }

    @Override
    public String getMessage() {
        return "It looks like someone has shared a link that might not work as expected. Would you like Sync to try and fix this for you?";
    }

    @Override
    public String getNegativeText() {
        return "Ignore";
    }

    @Override
    public String getTitle() {
        return "Escaped underscore detected";
    }
}
