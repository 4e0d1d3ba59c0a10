/*
 * Stops watching a subreddit from a notification action: the "subreddit" extra goes to
 * WatchHelper.unwatch, then the notification whose ID came in "notification_id" is dismissed.
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.WatchHelper;

public class CancelWatchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing ID gives -1, which is still passed to cancel below.
        int notificationID = intent.getIntExtra("notification_id", -1);

        // Remove the subreddit from queries
        WatchHelper.unwatch(context, intent.getStringExtra("subreddit"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationID);
    }
}
