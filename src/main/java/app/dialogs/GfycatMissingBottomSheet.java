/*
 * Tells the user that Gfycat reported a video as missing and offers to open its URL in the
 * browser. On confirm it opens the link with LinkHandler and closes the sheet.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.link.LinkHandler;

public class GfycatMissingBottomSheet extends AbstractAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        // This call needs the hosting activity, so it runs before dismiss.
        LinkHandler.openLinkInBrowser(getActivity(), getUrl());
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Open";
    }

    @Override
    public String getTitle() {
        return "Gfycat thinks that video doesn't exist...";
    }

    @Override
    public String getMessage() {
        return "There is a chance the video was moved to their sister site, open in browser?";
    }

    @Override
    public String getNegativeText() {
        return null;
    }
}
