/*
 * Confirmation sheet for wiping all user tags. Confirming opens ClearUserTagsTask, which performs
 * the clearing, and then closes this sheet.
 */
package usertags;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import bottomsheet.BottomSheetLauncher;

public class ClearUserTagsDialog extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        // The task sheet is opened on the parent fragment manager, not on this sheet's own.
        BottomSheetLauncher.showDefault(ClearUserTagsTask.class, getParentFragmentManager());
        dismiss();
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_clear_24;
    }

    @Override
    public String getDescription() {
        return "Clear";
    }

    @Override
    public String getTitle() {
        return "Clear all user tags?";
    }
}
