package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

/**
 * Lists the user reports of a post or comment for its moderators, one row per reason as stored
 * in "user_reports" ("count: reason"). The list is for reading: a tap closes the sheet.
 */
public class ReportReasonsDialog extends AbstractSelectionDialogBottomSheet {

    private String[] reasons;

    /**
     * A null array (an item with no reports) shows a single "No reports" row.
     */
    public static Bundle createArguments(String[] reasons) {
        Bundle args = new Bundle();
        args.putStringArray("reasons", reasons);
        return args;
    }

    @Override
    public void onContentReady() {
        if (reasons == null || reasons.length == 0) {
            addItem(new SelectionItem(R.drawable.outline_error_outline_24, "No reports"));
            return;
        }

        for (String reason : reasons) {
            addItem(new SelectionItem(R.drawable.outline_error_outline_24, reason.trim()));
        }
    }

    @Override
    public String getTitle() {
        return "Report reasons";
    }

    @Override
    public void onItemSelected(AbstractSelectionDialogBottomSheet.SelectionItem selectionItem) {
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        reasons = getArguments().getStringArray("reasons");
    }
}
