/*
 * Same flow as the comment report but for a post: the request is sent with 3 where the comment
 * dialog passes 1.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.net.RequestDispatcher;
import app.request.ReportRequest;
import app.ui.common.Toasts;

public class ReportPostDialog extends AbstractInputDialogBottomSheet {

    @Override
    public void onPositiveAction(String inputText) {
        RequestDispatcher.requestWithoutContext(new ReportRequest(getActivity(), 3, getPostId(), inputText));
        // The toast is shown as soon as the request is queued, not when it succeeds.
        Toasts.showToastText(getActivity(), "Post reported");
        dismiss();
    }

    @Override
    public String getSummary() {
        return "Report";
    }

    @Override
    public String getDetail() {
        return "Reason";
    }

    @Override
    public String getTitle() {
        return "Report";
    }
}
