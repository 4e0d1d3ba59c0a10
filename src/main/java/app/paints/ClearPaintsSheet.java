/*
 * Confirmation sheet for clearing all user paints; confirming opens the progress sheet that
 * performs the clear and then closes this one.
 */
package app.paints;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import bottomsheet.BottomSheetLauncher;

public class ClearPaintsSheet extends AbstractDeviceAlertDialogBottomSheet {
    @Override
    public String getTitle() {
        return "Clear all user paints?";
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
    public void onConfirm() {
        // The progress sheet is shown through the parent's fragment manager, so it stays up after
        // this sheet is dismissed on the next line.
        BottomSheetLauncher.showDefault(ClearPaintsProgressSheet.class, getParentFragmentManager());

        dismiss();
    }
}
