/*
 * Checks mod mail in a WorkManager job and posts a notification for it. startWork picks a path by
 * whether a login is stored: without one the future completes as success at once, with one a
 * ModMailRequest is sent. A non-null response becomes a notification showing the mail as text,
 * numbered by its count of entries, with sound and LED following the account's messaging
 * preferences. A request error completes the work as failure through onRetry.
 */
package com.jalvavik.reddit_sync.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.content.ContentHelper;
import app.jobs.JobCallback;
import app.net.RequestDispatcher;
import app.request.ModMailRequest;
import app.util.AccountPreferences;
import app.util.NotificationChannels;

import app.util2.AppLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;

public class ModMessageJobService extends ListenableWorker {
    public ModMessageJobService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        AppLog.logTagged(MessageJobService.logTag, "MessageJobService started!");

        // Decides from a login stored for the application context, not from AccountSingleton's
        // instance state.
        if (AccountSingleton.hasStoredLogin(RedditApplication.getAppContext())) {
            return CallbackToFutureAdapter.getFuture(this::doWorkLoggedIn);
        } else {
            AppLog.logTagged(MessageJobService.logTag, "Not logged in, skipping");
            return CallbackToFutureAdapter.getFuture(this::doWorkLoggedOut);
        }
    }

    private Object doWorkLoggedIn(CallbackToFutureAdapter.Completer<Result> completer) throws Exception {
        // Return the proxy callback to be ran by the Future
        JobCallback callback = new JobCallback() {
            @Override
            public void onRetry() {
                completer.set(ListenableWorker.Result.failure());
            }

            @Override
            public void onFinished() {
                completer.set(ListenableWorker.Result.success());
            }
        };

        // Now continue with the Mod mail task
        showModMailNotification(callback);

        return callback;
    }

    /**
     * Builds the same callback only to complete it at once with success, so a logged-out run makes
     * no request.
     */
    private Object doWorkLoggedOut(CallbackToFutureAdapter.Completer<Result> completer) throws Exception {
        // Return the proxy callback to be ran by the Future
        JobCallback callback = new JobCallback() {
            @Override
            public void onRetry() {
                completer.set(ListenableWorker.Result.failure());
            }

            @Override
            public void onFinished() {
                completer.set(ListenableWorker.Result.success());
            }
        };

        // Just mark as finished
        callback.onFinished();

        return callback;
    }

    private void showModMailNotification(final JobCallback callback) {
        AppLog.logTagged(MessageJobService.logTag, "Checking Mod mail");

        RequestDispatcher.requestWithContext(RedditApplication.getAppContext(), new ModMailRequest(RedditApplication.getAppContext(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppLog.logTagged(MessageJobService.logTag, "Mod mail body: " + response);

                // A null body ends the run as success without a notification.
                if (response == null) {
                    callback.onFinished();
                    return;
                }

                // The cast keeps the low 32 bits of the clock, which may be negative; it serves
                // only as the PendingIntent request code.
                int id = (int) System.currentTimeMillis();

                // Counts entries split by a double <br/>: "a<br/><br/>b" gives 2, a body with no
                // separator gives 1, and a trailing separator adds nothing since split drops
                // trailing empty strings.
                int count = response.split("<br/><br/>").length;

                Intent[] notificationIntent = new Intent[1];
                notificationIntent[0] = new Intent(RedditApplication.getAppContext(), MainActivity.class);
                notificationIntent[0].putExtra("messaging", 7);
                // Together with SINGLE_TOP, an existing MainActivity in the task is brought to the
                // top and handed this intent instead of a new copy being stacked.
                notificationIntent[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent[0].addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent, and
                // FLAG_IMMUTABLE stops others from altering it.
                PendingIntent resultPendingIntent = PendingIntent.getActivities(RedditApplication.getAppContext(), id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RedditApplication.getAppContext(), NotificationChannels.getMessagingChannelId());
                mBuilder.setSmallIcon(R.drawable.ic_security_white_24dp);
                mBuilder.setWhen(System.currentTimeMillis());
                mBuilder.setNumber(count);
                mBuilder.setContentTitle("Sync for reddit ModMail");
                mBuilder.setTicker("New ModMail");
                mBuilder.setContentText("New ModMail");
                mBuilder.setContentIntent(resultPendingIntent);

                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(ContentHelper.htmlToText(response)));
                // This priority only matters where notification channels are not used; otherwise
                // the messaging channel's importance applies.
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

                // Actually build the notification
                Notification notification = mBuilder.build();
                // Auto-cancel removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // Both preferences default to true, so sound and LED are on unless the user turned
                // them off.
                if (AccountPreferences.getAccountPreferences(RedditApplication.getAppContext(), "MessagingService").getBoolean("message_sound", true)) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
                // Set the LED
                if (AccountPreferences.getAccountPreferences(RedditApplication.getAppContext(), "MessagingService").getBoolean("message_led", true)) {
                    notification.ledARGB = 0xFFFF6600;
                    // The LED blinks 250 ms on and 1000 ms off.
                    notification.ledOnMS = 250;
                    notification.ledOffMS = 1000;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                }

                NotificationManager mNotificationManager = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1 makes each run replace the previous mod mail notification;
                // cancelling first removes the old one before the new one is posted.
                mNotificationManager.cancel(1);
                mNotificationManager.notify(1, notification);

                callback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Make this job execute again
                callback.onRetry();
            }
        }));
    }
}
