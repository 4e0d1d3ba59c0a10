/*
 * Deletes a downloaded file from its notification: it resolves the "uri" extra to a DocumentFile,
 * deletes it, cancels the "final"-tagged notification with the "id" extra and toasts the outcome.
 */
package com.jalvavik.reddit_sync.receiver.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.jalvavik.reddit_sync.RedditApplication;

import app.ui.common.Toasts;

import app.util2.AppLog;

public class DeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean deleted = false;
        try {
            // A bad URI or delete failure is toasted (exceptions are also logged); the
            // notification is still cancelled below.
            DocumentFile documentFile = DocumentFile.fromSingleUri(RedditApplication.getAppContext(), Uri.parse(intent.getStringExtra("uri")));
            // delete reports failure by returning false rather than throwing, hence the separate
            // check.
            deleted = documentFile.delete();
            if (!deleted) {
                Toasts.showToast("Error deleting file");
            }
        } catch (Exception e) {
            AppLog.logError(e);
            Toasts.showToast("Error deleting file");
        }

        // Cancel the finished download notification
        int notificationID = intent.getIntExtra("id", -1);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel("final", notificationID);

        // The success toast appears only after the notification is gone; on failure only the error
        // toast above shows.
        if (deleted) {
            Toasts.showToast("Deleted!");
        }
    }
}
