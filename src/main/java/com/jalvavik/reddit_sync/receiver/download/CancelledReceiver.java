/*
 * Cancels a running download from its notification: the "job_uid" UUID goes to
 * DownloadJobHelper.cancelJob, then the notification posted under tag "final" with the "id" extra
 * is removed.
 */
package com.jalvavik.reddit_sync.receiver.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jobs.DownloadJobHelper;

import java.util.UUID;

import app.util2.AppLog;

public class CancelledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Notification to cancel
        int notificationID = intent.getIntExtra("id", -1);

        UUID jobID = (UUID) intent.getSerializableExtra("job_uid");
        AppLog.logDebug("JOB ID THERE: " + jobID);

        // Cancel the job
        DownloadJobHelper.cancelJob(jobID);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are matched by tag and ID together, so only one posted with the "final"
        // tag is cleared.
        mNotificationManager.cancel("final", notificationID);

        intent.removeExtra("id");
        intent.removeExtra("job_uid");
    }
}
