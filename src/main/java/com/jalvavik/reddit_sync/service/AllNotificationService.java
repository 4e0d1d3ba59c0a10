/*
 * Watches every notification posted on the device and acts only on those whose package matches the
 * Reddit app name, compared case-insensitively. When push notifications are enabled, it schedules
 * all message jobs and removes that notification by its key. Otherwise only the debug log is
 * written.
 */
package com.jalvavik.reddit_sync.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.messaging.MessageJobScheduler;

import app.util2.AppLog;

public class AllNotificationService extends NotificationListenerService {
    static String logTag = "AllNotificationService";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        AppLog.logDebugTagged(logTag, "Message: " + sbn.getPackageName());
        if ("com.reddit.frontpage".equalsIgnoreCase(sbn.getPackageName())) {
            if (SettingsSingleton.getCurrentSettings().pushNotifications) {
                AppLog.logDebug("GOT NOTIFICATION");
                // Scheduling runs before the cancel, so the jobs are queued even if removing the
                // notification fails.
                MessageJobScheduler.scheduleAll(this);
                cancelNotification(sbn.getKey());
            }
        }
    }
}
