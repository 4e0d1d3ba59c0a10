/*
 * From a notification action, passes the "user" extra to CasualActivity.openSubreddit, then
 * cancels the notification whose ID is in the "id" extra, -1 if absent.
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvavik.reddit_sync.ui.activities.CasualActivity;

public class ProfileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        CasualActivity.openSubreddit(context, intent.getStringExtra("user"));

        // Cancel the notification
        int notificationID = intent.getIntExtra("id", -1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationID);
    }
}
