/*
 * Bottom sheet shown when a backup finishes, offering Share or Close. Share parses the string from
 * getUrl() into a Uri, broadcasts it through ShareReceiver as downloaded media named "Backup",
 * then dismisses.
 */
package app.dialogs;

import android.net.Uri;

import com.jalvavik.reddit_sync.jobs.media.AbstractDownloadMediaJob;
import com.jalvavik.reddit_sync.receiver.download.ShareReceiver;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

public class BackupCompleteDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public String getTitle() {
        return "Backup complete";
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getNeutralText() {
        return "Share";
    }

    @Override
    public String getNegativeText() {
        return "Close";
    }

    @Override
    public void onNeutralClick() {
        Uri uri = Uri.parse(getUrl());
        // The MIME type is fixed to application/json, whatever the URL itself looks like.
        ShareReceiver.broadcastShare(new AbstractDownloadMediaJob.DownloadedMedia("Backup", uri, "application/json"));
        dismiss();
    }
}
