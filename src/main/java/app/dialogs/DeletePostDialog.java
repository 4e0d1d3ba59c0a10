/*
 * Asks before deleting a post. On confirm it queues the delete request, shows a toast naming the
 * post id, and closes the sheet, without waiting for the server's answer.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.net.RequestDispatcher;
import app.request.DeletePostRequest;
import app.ui.common.Toasts;

public class DeletePostDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void onConfirm() {
        RequestDispatcher.requestWithoutContext(new DeletePostRequest(getPostId()));
        // The toast appears right after the request is queued, so it shows even if the request
        // later fails.
        Toasts.showToastLegacy("Post deleted: " + getPostId(), getActivity());
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Delete";
    }

    @Override
    public String getTitle() {
        return "Delete post?";
    }

    @Override
    public String getMessage() {
        return null;
    }
}
