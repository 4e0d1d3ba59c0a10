/*
 * Marks a message as read from its notification and tidies the message group. It dispatches a
 * MarkMessageReadRequest built from the serialized Message, cancels that message's notification,
 * then counts what is left in "group_message" and cancels notification ID 1 when only one entry
 * remains.
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import app.model2.Message;
import app.net.RequestDispatcher;
import app.request.MarkMessageReadRequest;
import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;

public class MarkMessageAsReadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int notificationID = intent.getIntExtra("notification_id", -1);
        // The request below reads kind and id straight from this object, so the "message" extra is
        // required.
        Message message = (Message) intent.getSerializableExtra("message");

        // Mark it as read
        RequestDispatcher.requestWithContext(context, new MarkMessageReadRequest(context, message.kind, message.id));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationID);

        StatusBarNotification[] notifications = manager.getActiveNotifications();
        int current = 0;
        if (notifications != null && notifications.length > 0) {
            for (int i = 0; i < notifications.length; i++) {
                AppLog.logDebug("Notification remaining: " + notifications[i].getNotification());
                // Counts every active notification in "group_message", the summary included, except the one just cancelled.
                if (notifications[i].getId() != notificationID
                        && StringUtils.equals(notifications[i].getNotification().getGroup(), "group_message")) {
                    current++;
                }
            }
        }

        // Only the group summary is left
        if (current == 1) {
            // Example: active are summary 1, message A and message B; cancelling A leaves summary
            // and B, current is 2 and nothing more happens; cancelling B later leaves current at
            // 1, so ID 1 is cancelled.
            manager.cancel(1);
        }
    }
}
