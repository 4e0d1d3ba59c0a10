/*
 * Builds and posts new-message notifications. showNotifications posts one summary from
 * createGroupNotification under id 1 and, on Android N and later, one child per message from
 * createSingleNotification under an id parsed from the message id; all share the group
 * group_message so the system bundles the children under the summary. Each child's content, read
 * and reply intents take request codes derived from that parsed id. Sound and LED preferences are
 * read only for the summary.
 */
package app.messaging;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.content.ContentHelper;

import app.model2.Message;

import com.jalvavik.reddit_sync.receiver.MarkMessageAsReadReceiver;
import com.jalvavik.reddit_sync.receiver.MessageReplyReceiver;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;

import androidx.core.app.NotificationManagerCompat;

import org.apache.commons.lang3.ArrayUtils;

import app.util.AppIconHelper;
import app.util.NotificationChannels;
import app.util.AccountPreferences;

import app.util2.AppLog;

/**
 * Utility class for managing message notifications
 */
public final class MessageNotifications {

    // Accent color of the notifications
    public static int color = -42494;

    /**
     * The request code keeps PendingIntents of different notifications apart; FLAG_UPDATE_CURRENT
     * overwrites the extras of an existing one with the same code.
     */
    private static PendingIntent createContentIntent(Context context, int notificationId) {
        Intent[] messageIntents = new Intent[1];

        messageIntents[0] = new Intent(context, MainActivity.class);
        messageIntents[0].putExtra("messaging", 1);
        // Together with SINGLE_TOP this clears activities above an existing MainActivity and
        // delivers the intent to it instead of stacking a new instance.
        messageIntents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        messageIntents[0].addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivities(context, notificationId, messageIntents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public static Notification createGroupNotification(Context context, Message[] messages, int displayCount) {
        // Example: a count of 1 gives "1 new message", a count of 3 gives "3 new messages".
        String contentTitle = displayCount + " new message" + (displayCount != 1 ? "s" : "");

        NotificationCompat.InboxStyle summary = new NotificationCompat.InboxStyle();

        for (Message message : messages) {
            // One line per message in the expanded view, with the author in bold.
            summary.addLine(Html.fromHtml("<b>" + message.author + "</b>: " + message.body));
        }

        summary.setBigContentTitle(contentTitle);
        summary.setSummaryText("Sync for reddit");

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(AppIconHelper.getSyncIconResource())
                .setStyle(summary)
                .setGroup("group_message")
                .setGroupSummary(true)
                .setNumber(displayCount)
                .setContentIntent(createContentIntent(context, 1))
                .setContentTitle("Sync for reddit")
                .setContentText(contentTitle)
                .setColor(color)
                .setChannelId(NotificationChannels.getMessagingChannelId())
                .build();

        // From Android O the notification channel decides the sound, so the default sound flag is
        // only added on older versions; the preference defaults to on.
        if (AccountPreferences.getAccountPreferences(context, "MessagingService").getBoolean("message_sound", true) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            notification.defaults |= Notification.DEFAULT_SOUND;

        // On Android O and later the channel's light settings take precedence over these fields.
        if (AccountPreferences.getAccountPreferences(context, "MessagingService").getBoolean("message_led", true)) {
            notification.ledARGB = 0xFFFF6600;
            notification.ledOnMS = 250;
            notification.ledOffMS = 1000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }

        // AUTO_CANCEL dismisses the summary when tapped; ONLY_ALERT_ONCE keeps an update of a
        // still-shown notification with this id from alerting again.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;

        return notification;
    }

    private static Notification createSingleNotification(Context context, Message message) {
        // The id is reddit's base-36 message id; the cast keeps the low 32 bits of its value. That
        // value keys the notification, its content
        // intent, and the read and reply request codes.
        int notificationId = (int) Long.parseLong(message.id, 36);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setChannelId(NotificationChannels.getMessagingChannelId());
        builder.setSmallIcon(AppIconHelper.getSyncIconResource());
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(createContentIntent(context, notificationId));

        // rawBody is rendered to HTML by ContentHelper, then flattened to plain text and trimmed
        // for the body and ticker.
        String content = Html.fromHtml(ContentHelper.formatPostBody(null, message.rawBody)).toString().trim();

        builder.setContentText(content);
        builder.setTicker(content);
        builder.setContentTitle(message.author);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);
        bigTextStyle.setBigContentTitle(message.author);
        bigTextStyle.setSummaryText(message.kind == 4 ? "New message" : "Comment reply");
        builder.setStyle(bigTextStyle);
        builder.setGroup("group_message");
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setColor(color);

        Intent readIntent = new Intent(context, MarkMessageAsReadReceiver.class);
        readIntent.putExtra("message", message);
        readIntent.putExtra("notification_id", notificationId);
        AppLog.logDebug("MESSAGE ID: " + notificationId);
        // Request codes notificationId, +1 and +2 give the content, read and reply intents of one
        // notification separate PendingIntents; FLAG_CANCEL_CURRENT discards an earlier one with
        // the same code so the new extras are used.
        builder.addAction(0, "Mark as read", PendingIntent.getBroadcast(context, notificationId + 1, readIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE));

        // Inline reply needs Android N, so older versions get only the read action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The typed reply comes back in the broadcast's results bundle under reply_key.
            RemoteInput remoteInput = new RemoteInput.Builder("reply_key")
                    .setLabel("Reply")
                    .build();
            Intent replyIntent = new Intent(context, MessageReplyReceiver.class);
            replyIntent.setAction("reply");
            replyIntent.putExtra("message", message);
            replyIntent.putExtra("notification_id", notificationId);
            PendingIntent replyPendingIntent =
                    PendingIntent.getBroadcast(context, notificationId + 2, replyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Action action =
                    new NotificationCompat.Action.Builder(0,
                            "Reply", replyPendingIntent)
                            .addRemoteInput(remoteInput)
                            .setAllowGeneratedReplies(true)
                            .build();
            builder.addAction(action);
        }

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;

        return notification;
    }

    public static void showNotifications(Context context, Message[] messages) {
        // ArrayUtils.getLength returns 0 for a null array, so null and empty input both post
        // nothing.
        if (ArrayUtils.getLength(messages) == 0) return;

        // The amount of messages we're showing
        int displayCount = ArrayUtils.getLength(messages);

        // Only Android N and later show per-message children; older versions show just the
        // summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat notificationManagerWrapper = NotificationManagerCompat.from(context);

            Notification summaryNotification = createGroupNotification(context, messages, displayCount);
            // Cancelling first makes the post a new notification rather than an update, so
            // FLAG_ONLY_ALERT_ONCE does not silence the summary for a new batch.
            notificationManagerWrapper.cancel(1);
            notificationManagerWrapper.notify(1, summaryNotification);

            for (Message message : messages) {
                Notification notification = createSingleNotification(context, message);
                // Same parsed id as createSingleNotification, so the notification_id extra in this
                // notification's intents matches the id it is posted under.
                notificationManagerWrapper.notify((int) Long.parseLong(message.id, 36), notification);
            }
        } else {
            NotificationManagerCompat notificationManagerWrapper = NotificationManagerCompat.from(context);

            Notification summaryNotification = createGroupNotification(context, messages, displayCount);
            notificationManagerWrapper.cancel(1);
            notificationManagerWrapper.notify(1, summaryNotification);
        }
    }
}
