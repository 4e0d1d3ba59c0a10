/*
 * Clears an image error from its notification: the "url" extra goes to
 * LinkOpener.dismissImageError, then the notification under the "id" extra (-1 if absent) is
 * cancelled; this file reads "id", not "notification_id".
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.link.LinkOpener;

public class ImageDownloadErrorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LinkOpener.dismissImageError(context, intent.getStringExtra("url"));

        // Cancelling the notification from the error
        int notificationID = intent.getIntExtra("id", -1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationID);
    }
}
