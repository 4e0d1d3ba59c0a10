/*
 * Registers the app's notification channels with the system and hands out their ids for building
 * notifications. Each create method builds one channel with a fixed name, description, importance
 * and choice of lights and vibration. On versions below Android 8.0 (API 26), where channels do
 * not exist, each create method does nothing. The getters return the same id strings used at
 * creation, so notifications built with them land in the matching channel.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.jalvavik.reddit_sync.RedditApplication;

public class NotificationChannels {
    /**
     * The system stores each channel under its id. Changing an id creates a separate channel and
     * leaves the old one with its user settings.
     */
    private static String passiveChannelId = "sync_passive";
    private static String genericChannelId = "sync_generic";
    private static String genericErrorChannelId = "sync_generic_error";
    private static String messagingChannelId = "sync_messaging";
    private static String ultraChannelId = "sync_ultra";

    public static void createGenericErrorChannel() {
        // NotificationChannel and createNotificationChannel exist only from API 26, so the whole
        // body is skipped below that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) RedditApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Uses the same display name as the generic channel, so users see two channels with
            // this name, told apart by their descriptions.
            CharSequence name = "Sync for reddit generic notifications";
            String description = "Generic error notifications (e.g. a download failed)";
            // High importance with lights and vibration lets error notifications make noise and
            // appear as heads-up alerts.
            NotificationChannel mChannel = new NotificationChannel(genericErrorChannelId, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            // Creating a channel whose id already exists does not duplicate it; the system keeps
            // the user's own importance and alert choices.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void createGenericChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) RedditApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = "Sync for reddit generic notifications";
            final String description = "Generic notifications (e.g. downloading images etc)";
            // Low importance with no lights or vibration means notifications here make no sound.
            NotificationChannel mChannel = new NotificationChannel(genericChannelId, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void createMessagingChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) RedditApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = "Sync for reddit message notifications";
            String description = "Message notifications";
            NotificationChannel mChannel = new NotificationChannel(messagingChannelId, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void createAppAlertChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) RedditApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = "Sync for reddit app alerts";
            String description = "App alert notifications";
            // App alerts use the passive id. The channel has high importance but lights and
            // vibration are turned off.
            NotificationChannel mChannel = new NotificationChannel(passiveChannelId, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void createUltraChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) RedditApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = "Sync Ultra subscription notifications";
            String description = "Ultra subscription notifications";
            // The Ultra channel alerts like the message channel: high importance, with lights and
            // vibration.
            NotificationChannel mChannel = new NotificationChannel(ultraChannelId, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Callers must use these getters rather than their own strings, or their notifications will
     * not reach the channels created above.
     */
    public static String getGenericErrorChannelId() {
        return genericErrorChannelId;
    }

    public static String getGenericChannelId() {
        return genericChannelId;
    }

    public static String getMessagingChannelId() {
        return messagingChannelId;
    }

    public static String getPassiveChannelId() {
        return passiveChannelId;
    }

    public static String getUltraChannelId() {
        return ultraChannelId;
    }
}
