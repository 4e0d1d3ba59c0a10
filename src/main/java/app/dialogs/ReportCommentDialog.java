/*
 * Takes a report reason as input, sends a report request for the current comment, and confirms
 * with a toast.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.net.RequestDispatcher;
import app.request.ReportRequest;
import app.ui.common.Toasts;

public class ReportCommentDialog extends AbstractInputDialogBottomSheet {

    @Override
    public void onPositiveAction(String inputText) {
        // The toast below is shown right after dispatch, without waiting for the server's answer.
        RequestDispatcher.requestWithoutContext(new ReportRequest(getActivity(), 1, getPostId(), inputText));

        Toasts.showToastText(getActivity(), "Comment reported");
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
