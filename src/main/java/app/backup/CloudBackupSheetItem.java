/*
 * Confirmation sheet for a cloud backup of settings. Confirming opens BackupSettingsSheet through
 * the parent fragment manager and then closes this sheet; the other overrides supply its icon,
 * description and title text.
 */
package app.backup;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import bottomsheet.BottomSheetLauncher;

public class CloudBackupSheetItem extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        BottomSheetLauncher.showDefault(BackupSettingsSheet.class, getParentFragmentManager());
        dismiss();
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_backup_24;
    }

    @Override
    public String getDescription() {
        return "Backup";
    }

    @Override
    public String getTitle() {
        return "Cloud backup your settings?";
    }
}
