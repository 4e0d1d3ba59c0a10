/*
 * Deletes a custom feed. Confirm removes the feed from the local multireddit cache first, then
 * sends the delete request without waiting for a result, and closes the sheet.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.cache.MultiredditManager;
import app.content.RedditSections;
import app.net.RequestDispatcher;
import app.request.DeleteMultiRequest;

public class DeleteFeedDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void onConfirm() {
        // The local entry is removed before the request is sent, and no callbacks are passed (both
        // null). The cache therefore stays changed even if the server call fails.
        MultiredditManager.getInstance().removeMultireddit(getSubreddit());

        // Only the leading "multi_" is stripped, so "multi_pics" becomes "pics".
        String name = getSubreddit().replaceFirst("^multi_", "");
        RequestDispatcher.requestWithoutContext(new DeleteMultiRequest(RedditApplication.getAppContext(), name, null, null));
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Delete";
    }

    @Override
    public String getTitle() {
        // The title shows the display name from getMultiredditName, while onConfirm strips the
        // prefix itself for the request.
        return "Delete custom feed \"" + RedditSections.getMultiredditName(getSubreddit()) + "\"?";
    }

    @Override
    public String getMessage() {
        return null;
    }
}
