/*
 * Works with the backup folder chosen in BackupLocationSheet, resolving its stored tree Uri
 * through DocumentFile on every call.
 */
package app.download;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.jalvavik.reddit_sync.RedditApplication;

import app.location.BackupLocationSheet;

import org.apache.commons.lang3.StringUtils;

public class DownloadFiles {
    /**
     * Adds ".txt" to the given name and creates a plain-text file in the backup folder. Call
     * isFolderWritable first, because this method does not guard against an empty or unresolvable
     * folder.
     */
    public static DocumentFile createTextFile(String filename) {
        DocumentFile backupDirectoryDocumentFile = DocumentFile.fromTreeUri(RedditApplication.getAppContext(), Uri.parse(BackupLocationSheet.getBackupDirectory()));
        return backupDirectoryDocumentFile.createFile("text/plain", filename + ".txt");
    }

    /**
     * Returns false for an empty or null stored directory or an unresolvable Uri, and otherwise
     * returns true only when the folder exists and is readable and writable.
     */
    public static boolean isFolderWritable() {
        String backupDirectory = BackupLocationSheet.getBackupDirectory();

        if (StringUtils.isEmpty(backupDirectory)) {
            return false;
        }

        DocumentFile backupDocFile = DocumentFile.fromTreeUri(RedditApplication.getAppContext(), Uri.parse(backupDirectory));

        if (backupDocFile == null) {
            return false;
        }

        return backupDocFile.exists() && backupDocFile.canRead() && backupDocFile.canWrite();
    }

    public static Uri getFolderUri() {
        DocumentFile backupDirectoryDocumentFile = DocumentFile.fromTreeUri(RedditApplication.getAppContext(), Uri.parse(BackupLocationSheet.getBackupDirectory()));
        return backupDirectoryDocumentFile.getUri();
    }
}
