/*
 * Contract for a source of platform Notification.Builder instances.
 */
package app.config;

import android.app.Notification;

public interface NotificationBuilderProvider {
    Notification.Builder createNotificationBuilder();
}
