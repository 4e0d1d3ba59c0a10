/*
 * Stores the backup directory that the picker returns, as a URI string under "directory_backup" in
 * the current account's preferences group.
 */
package app.location;

import app.util.AccountPreferences;

public class BackupLocationSheet extends DirectoryPickerSheet {

    /**
     * Returns null until a directory has been saved, so callers can use null to know they must
     * show this sheet first.
     */
    public static String getBackupDirectory() {
        return AccountPreferences.getCurrentAccountPreferences("BackupLocationSelectionBottomSheetFragment")
                .getString("directory_backup", null);
    }

    @Override
    protected void saveDirectory(String directory) {
        // Overrides the base picker hook, so each picked tree replaces the previous backup
        // directory.
        AccountPreferences.getCurrentAccountPreferences("BackupLocationSelectionBottomSheetFragment")
                .edit().putString("directory_backup", directory).apply();
    }

    @Override
    public String getDescription() {
        return "Select directory";
    }

    @Override
    public String getTitle() {
        return "Select a backup directory";
    }

    @Override
    public String getMessage() {
        return "Before backing up your settings you must first select a backup directory";
    }
}
