/*
 * Confirmation alert that, on confirm, sends a DeleteCommentRequest for getPostId() with no result
 * listeners and closes at once, so the outcome is never shown. getMessage returns null, so there
 * is no message text.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.net.RequestDispatcher;
import app.request.DeleteCommentRequest;

public class DeleteCommentDialog extends AbstractAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        RequestDispatcher.requestWithoutContext(new DeleteCommentRequest(RedditApplication.getAppContext(), getPostId()));
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Delete";
    }

    @Override
    public String getTitle() {
        return "Delete comment?";
    }

    @Override
    public String getMessage() {
        return null;
    }
}
