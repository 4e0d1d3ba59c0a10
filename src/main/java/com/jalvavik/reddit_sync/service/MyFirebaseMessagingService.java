/*
 * Handles Firebase data messages by reading title, body, type, sku, purchase_token, key and value
 * from the payload and dispatching on type. Subscription types change or announce subscription
 * state through UltraHelper or UltraReceiver, then post a picture notification once Glide has
 * loaded its image. Paint, tag and restore-failed types are handed to the main thread, where they
 * update UserPaintManager, UserTagManager or the event bus. Any other type, including a missing
 * one, becomes a plain text notification. Fixed notification ids make repeated messages of one
 * kind replace each other: 0 plain, 1 purchase, 2 account and cancelled, and key.hashCode for
 * setting changes.
 */
package com.jalvavik.reddit_sync.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.receiver.UltraReceiver;
import com.jalvavik.reddit_sync.ultra.jobs.UltraGrabTagsJob;

import app.cache.UserPaintManager;
import app.cache.UserTagManager;

import app.eventbus.Bus;

import org.apache.commons.lang3.StringUtils;

import app.util.AppIconHelper;
import app.util.NotificationChannels;

import com.bumptech.glide.request.target.SimpleTarget;

import app.ultra.UltraHelper;

import com.bumptech.glide.request.transition.Transition;

import app.util2.AppLog;

import app.events.RestoreFailedEvent;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The purchase is saved before the image request starts, so it is registered whatever happens
     * to the picture. The notification itself is built only inside onResourceReady, after the
     * image has arrived.
     */
    private void showPurchaseNotification(String title, String message, String sku, String purchaseToken) {
        // Register purchase
        UltraHelper.savePurchase(sku, purchaseToken);

        // Glide is given the application context, so the load is tied to the application rather
        // than to this service.
        Glide.with(RedditApplication.getAppContext())
                .load(app.net2.HostOverride.map("https://i.imgur.com/cl7SeBj.jpg"))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Request code 0 with FLAG_ONE_SHOT lets the tap fire once and then opens
                        // the subscriptions screen. FLAG_IMMUTABLE stops the holder of the
                        // PendingIntent from changing the intent.
                        PendingIntent intent = PendingIntent.getActivity(getServiceContext(),
                                0,
                                UltraHelper.getSubscriptionsIntent(),
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                        Uri soundNotificationUri = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        // The drawable is cast to BitmapDrawable to get the Bitmap that
                        // BigPictureStyle needs. Auto-cancel removes the notification once it is
                        // tapped, and it is issued under id 1, which subscribe and restore
                        // messages share.
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(getServiceContext(), NotificationChannels.getMessagingChannelId())
                                        .setSmallIcon(AppIconHelper.getSyncIconResource())
                                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(((BitmapDrawable) resource).getBitmap()))
                                        .setContentTitle(title)
                                        .setContentText(message)
                                        .setAutoCancel(true)
                                        .setSound(soundNotificationUri)
                                        .setContentIntent(intent);

                        // Gets an instance of the NotificationManager service
                        NotificationManager mNotifyMgr =
                                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                        // Builds the notification and issues it.
                        mNotifyMgr.notify(1, mBuilder.build());
                    }
                });
    }

    private void showAccountNotification(String title, String message) {
        // Subscription state is cleared at once, before the image load and whatever its outcome.
        UltraHelper.clearUltraState();

        Glide.with(RedditApplication.getAppContext())
                .load(app.net2.HostOverride.map("https://i.imgur.com/Njynm4P.jpg"))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        PendingIntent intent = PendingIntent.getActivity(getServiceContext(),
                                0,
                                UltraHelper.getSubscriptionsIntent(),
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                        Uri soundNotificationUri = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        // Issued under id 2, the same id showCancelledNotification uses, so either
                        // one replaces the other while it is still shown.
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(getServiceContext(), NotificationChannels.getMessagingChannelId())
                                        .setSmallIcon(AppIconHelper.getSyncIconResource())
                                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(((BitmapDrawable) resource).getBitmap()))
                                        .setContentTitle(title)
                                        .setContentText(message)
                                        .setAutoCancel(true)
                                        .setSound(soundNotificationUri)
                                        .setContentIntent(intent);

                        // Gets an instance of the NotificationManager service
                        NotificationManager mNotifyMgr =
                                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                        // Builds the notification and issues it.
                        mNotifyMgr.notify(2, mBuilder.build());
                    }
                });
    }

    /**
     * Text-only notification with no image load and no tap action, posted at once under id 0, so
     * each new plain message replaces the previous one.
     */
    private void showSimpleNotification(String title, String message) {
        Uri soundNotificationUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, NotificationChannels.getMessagingChannelId())
                        .setSmallIcon(AppIconHelper.getSyncIconResource())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(soundNotificationUri);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        mNotifyMgr.notify(0, mBuilder.build());
    }

    /**
     * The key's hashCode is both the notification id and the PendingIntent request code.
     * SettingChangeReceiver reads it back from the id extra to dismiss this notification. Example:
     * messages for two different keys get different ids and both stay visible, while a second
     * message for the same key replaces the first.
     */
    private void showSettingChangeNotification(String title, String message, String key, boolean enable) {
        int id = key.hashCode();

        Intent intent = new Intent(getServiceContext(), SettingChangeReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("key", key);
        intent.putExtra("value", enable);

        // Extras are not part of PendingIntent matching, so distinct request codes keep the
        // broadcasts of different keys apart. FLAG_CANCEL_CURRENT drops any earlier one for the
        // same key, so the action delivers the newest enable value.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getServiceContext(), id,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundNotificationUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // The only action is labelled Enable or Disable after the value the receiver will store.
        // With no content intent set, only the action button changes the setting.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, NotificationChannels.getMessagingChannelId())
                        .setSmallIcon(AppIconHelper.getSyncIconResource())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(soundNotificationUri)
                        .addAction(R.drawable.outline_check_24,
                                (enable ? "Enable" : "Disable"),
                                pendingIntent);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        mNotifyMgr.notify(id, mBuilder.build());
    }

    /**
     * Builds the same picture notification as showAccountNotification but leaves subscription
     * state alone; the caller broadcasts UltraReceiver first. It also posts under id 2.
     */
    private void showCancelledNotification(String title, String message) {
        Glide.with(RedditApplication.getAppContext()).load(app.net2.HostOverride.map("https://i.imgur.com/Njynm4P.jpg")).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                PendingIntent pi = PendingIntent.getActivity(getServiceContext(),
                        0,
                        UltraHelper.getSubscriptionsIntent(),
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                Uri soundNotificationUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getServiceContext(), NotificationChannels.getMessagingChannelId())
                                .setSmallIcon(AppIconHelper.getSyncIconResource())
                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(((BitmapDrawable) resource).getBitmap()))
                                .setContentTitle(title)
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(soundNotificationUri)
                                .setContentIntent(pi);

                // Gets an instance of the NotificationManager service
                NotificationManager mNotifyMgr =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Builds the notification and issues it.
                mNotifyMgr.notify(2, mBuilder.build());
            }
        });
    }

    /**
     * Only messages with a non-empty data map are acted on. A message that carries only a
     * notification payload is logged and nothing more.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.logDebugTagged("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLog.logDebugTagged("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            logTaskDone();

            // Any of these keys may be absent and then reads as null. The purchase paths pass sku
            // and token on unchanged.
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("body");

            String type = remoteMessage.getData().get("type");
            String token = remoteMessage.getData().get("purchase_token");
            String sku = remoteMessage.getData().get("sku");

            AppLog.logDebugTagged("MyFirebaseMsgService", "Type: " + type);

            // With one search string, equalsAnyIgnoreCase is a case-insensitive equality test, so
            // SUBSCRIBE matches subscribe. A null type matches none of these checks and none of
            // the prefix checks below.
            if (StringUtils.equalsAnyIgnoreCase("settings-change", type)) {
                String key = remoteMessage.getData().get("key");
                // parseBoolean gives true only for the text true in any letter case. A missing or
                // other value means disable.
                boolean enable = Boolean.parseBoolean(remoteMessage.getData().get("value"));

                showSettingChangeNotification(title, message, key, enable);
            } else if (StringUtils.equalsAnyIgnoreCase("subscribe", type)) {
                showPurchaseNotification(title, message, sku, token);
            } else if (StringUtils.equalsAnyIgnoreCase("cancelled", type)) {
                // The broadcast goes out before the image load begins, so it is sent even if the
                // picture never arrives.
                UltraReceiver.broadcast();

                showCancelledNotification(title, message);
            } else if (StringUtils.equalsAnyIgnoreCase("expired", type)) {
                // Expiry and lifetime cancellation both clear subscription state and share the
                // account notification.
                showAccountNotification(title, message);
            } else if (StringUtils.equalsAnyIgnoreCase("lifetime-cancelled", type)) {
                showAccountNotification(title, message);
            } else if (StringUtils.equalsAnyIgnoreCase("restore", type)) {
                showPurchaseNotification(title, message, sku, token);
            } else if (StringUtils.equalsAnyIgnoreCase("restore-failed", type)) {
                // The bus and the paint and tag managers are driven from the main thread through
                // this Handler, because the message callback runs on a worker thread.
                new Handler(Looper.getMainLooper()).post(() -> postRestoreFailedEvent());
            } else if (StringUtils.equalsAnyIgnoreCase("renwed", type)) {
                // Nothing to show for this type
            } else if (StringUtils.startsWith(type, "paint-add#")) {
                // startsWith is case-sensitive, unlike the equality checks above. The segment
                // after the first hash names the target: for paint-add#abc the manager receives
                // abc.
                new Handler(Looper.getMainLooper()).post(() -> addPaint(type, title, message));
            } else if (StringUtils.startsWith(type, "paint-remove#")) {
                new Handler(Looper.getMainLooper()).post(() -> removePaint(type, title));
            } else if (StringUtils.startsWith(type, "paint-clear#")) {
                new Handler(Looper.getMainLooper()).post(() -> clearPaint(type));
            } else if (StringUtils.startsWith(type, "tag-add#")) {
                new Handler(Looper.getMainLooper()).post(() -> addTag(type, title, message));
            } else if (StringUtils.startsWith(type, "tag-remove#")) {
                new Handler(Looper.getMainLooper()).post(() -> removeTag(type, title));
            } else if (StringUtils.startsWith(type, "tag-clear#")) {
                new Handler(Looper.getMainLooper()).post(() -> clearTags(type));
            } else if (StringUtils.startsWith(type, "tag-refresh-all")) {
                // Matched by prefix, so tag-refresh-all followed by anything also triggers a full
                // tag fetch.
                new Handler(Looper.getMainLooper()).post(() -> refreshAllTags());
            } else {
                // Fallback for unrecognised or missing types.
                showSimpleNotification(title, message);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AppLog.logDebugTagged("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        AppLog.logDebugTagged("MyFirebaseMsgService", "Refreshed token: " + token);

        handleNewToken(token);
    }

    private void handleNewToken(String token) {
        // Nothing is done with the new token
    }

    private void logTaskDone() {
        AppLog.logDebugTagged("MyFirebaseMsgService", "Short lived task is done.");
    }

    /**
     * Posts RestoreFailedEvent on the app event bus; this runs on the main thread through the
     * Handler above.
     */
    private static void postRestoreFailedEvent() {
        Bus.getInstance().post(new RestoreFailedEvent());
    }

    private static void addPaint(String type, String title, String message) {
        UserPaintManager.getInstance().addPaintFromNotification(type.split("#")[1], title, message);
    }

    /**
     * The message title names the paint to remove.
     */
    private static void removePaint(String type, String title) {
        UserPaintManager.getInstance().removePaintFromNotification(type.split("#")[1], title);
    }

    /**
     * The clear variants take only the segment after the hash, with no title or body.
     */
    private static void clearPaint(String type) {
        UserPaintManager.getInstance().clearPaints(type.split("#")[1]);
    }

    private static void addTag(String type, String header, String body) {
        // The notification title and body are passed through as the tag header and body.
        UserTagManager.getInstance().addTagFromNotification(type.split("#")[1], header, body);
    }

    private static void removeTag(String type, String key) {
        // Here the title of the message serves as the key of the tag to remove.
        UserTagManager.getInstance().removeTagFromNotification(type.split("#")[1], key);
    }

    private static void clearTags(String type) {
        UserTagManager.getInstance().clearTags(type.split("#")[1]);
    }

    /**
     * Starts a full tag fetch through UltraGrabTagsJob instead of editing a single tag.
     */
    private static void refreshAllTags() {
        UltraGrabTagsJob.grabTags();
    }

    /**
     * Returns the service itself. Anonymous Glide targets call this because, inside them, this
     * refers to the target.
     */
    public Context getServiceContext() {
        return this;
    }
}
