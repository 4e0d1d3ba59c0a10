/*
 * Checks each watched subreddit for a new latest post as periodic WorkManager work. doWork walks
 * WatchHelper's watched names one request at a time: each response is compared with the stored
 * value, saved as the new value, and on a change a notification with a stop-watching action is
 * posted before the next name is requested. An exhausted iterator completes the run as success and
 * cancels the periodic work if nothing is watched any more, while a request error stops the walk
 * as failure. scheduleWatchJob enqueues the work only while watch keys exist.
 */
package com.jalvavik.reddit_sync.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkerParameters;

import app.jobs.DownloadJobHelper;
import app.jobs.JobCallback;
import app.request.NewPostIdRequest;
import app.net.RequestDispatcher;
import app.util.AppIconHelper;
import app.util.NotificationChannels;
import app.util.WatchHelper;
import app.util2.AppLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.receiver.CancelWatchReceiver;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class WatchSubredditJob extends ListenableWorker {
    /**
     * Unique periodic work name, used to enqueue the work and to cancel it once nothing is
     * watched.
     */
    private static String jobTag = "watch_subreddits";

    public WatchSubredditJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        AppLog.logTagged("WatchSubredditJob", "WatchSubredditJob started!");

        return CallbackToFutureAdapter.getFuture(this::doWork);
    }

    private Object doWork(CallbackToFutureAdapter.Completer<Result> completer) throws Exception {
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

        // The walk starts from an iterator over the watched names and carries it through every
        // callback until it runs out.
        checkNextSubreddit(callback, WatchHelper.getWatchedNames().iterator());

        return callback;
    }

    /**
     * Repeats every 15 minutes, the shortest period WorkManager allows, with the first run after
     * 30 seconds.
     */
    private static void scheduleTimedJob(Context context) {
        AppLog.logTagged("WatchSubredditJob", "Scheduling timed job");

        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(WatchSubredditJob.class, 15, TimeUnit.MINUTES)
                .setInitialDelay(30, TimeUnit.SECONDS)
                .setConstraints(Constraints.NONE)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30 * 1000, TimeUnit.MILLISECONDS)
                .build();

        // REPLACE swaps out any periodic work already enqueued under this name.
        DownloadJobHelper.enqueueUniquePeriodic(jobTag, ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    /**
     * Each call sends one request and the next call happens inside its listener, so names are
     * checked strictly one after another. With names a and b: request a, compare, store, maybe
     * notify, then request b, then the empty iterator ends the run.
     */
    private void checkNextSubreddit(final JobCallback callback, final Iterator<String> subreddits) {
        AppLog.logTagged("WatchSubredditJob", "Starting checkWatchedSubreddits inner");

        if (subreddits.hasNext()) {
            final String name = subreddits.next();

            AppLog.logTagged("WatchSubredditJob", "Checking the next subreddit: " + name);

            RequestDispatcher.requestWithContext(RedditApplication.getAppContext(), new NewPostIdRequest(RedditApplication.getAppContext(), name, new Response.Listener<String>() {
                // StringUtils.equals treats two nulls as equal, so a name with no stored value
                // counts as updated whenever the response is not null. The response is stored even
                // when unchanged, before any notification, so the next run compares against it.
                @Override
                public void onResponse(String response) {
                    // Check if updated
                    boolean updated = !StringUtils.equals(WatchHelper.getWatchedValue(name), response);

                    AppLog.logTagged("WatchSubredditJob", "Last post in " + name + " updated: " + updated);

                    // Add the new post name again
                    WatchHelper.addWatch(name, response);

                    // Show the notification if updated
                    if (updated) {
                        showNewPostsNotification(RedditApplication.getAppContext(), name);
                    }

                    // Check the next one
                    checkNextSubreddit(callback, subreddits);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppLog.logTagged("WatchSubredditJob", "Encountered an error: " + error);

                    // One failed name ends the run as failure; names after it in the iterator are
                    // not checked in this run.
                    callback.onRetry();
                }
            }));
        } else {
            AppLog.logTagged("WatchSubredditJob", "There are no subreddits left to check!");

            // Success is set before the cancel check, so the result is recorded even if cancelWork
            // then stops the periodic work.
            callback.onFinished();

            // The periodic work ends only once nothing is watched any more
            if (!WatchHelper.hasWatchKeys()) DownloadJobHelper.cancelWork(jobTag);
        }
    }

    /**
     * Only enqueues: with no watch keys it leaves existing periodic work in place, and the worker
     * cancels it at the end of its next run.
     */
    public static void scheduleWatchJob(Context context) {
        AppLog.logTagged("WatchSubredditJob", "Setting up the watch Subreddit job");

        if (WatchHelper.hasWatchKeys()) {
            // Start as soon as possible
            AppLog.logTagged("WatchSubredditJob", "Scheduling an immediate job");

            scheduleTimedJob(context);
        } else {
            AppLog.logTagged("WatchSubredditJob", "There are no longer subreddits to watch");
        }
    }

    private static void showNewPostsNotification(Context context, String name) {
        long time = System.currentTimeMillis();

        // The clock cast to int is shared by both PendingIntents and the notify call, so each
        // change gets its own notification and the stop action carries this notification's id.
        int id = (int) time;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setChannelId(NotificationChannels.getPassiveChannelId());
        mBuilder.setSmallIcon(AppIconHelper.getSyncIconResource());
        mBuilder.setWhen(time);
        mBuilder.setContentTitle("/r/" + name + " has new posts");
        mBuilder.setTicker("/r/" + name + " has new posts");

        Intent pushIntent = new Intent(context, CasualActivity.class);
        pushIntent.putExtra("url", name);
        pushIntent.putExtra("sort_new", true);
        Intent[] bundle = new Intent[1];
        bundle[0] = pushIntent;
        // FLAG_UPDATE_CURRENT here, but the stop action below uses FLAG_CANCEL_CURRENT, which
        // discards any earlier PendingIntent with the same request code before creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivities(context, id, bundle, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(contentIntent);

        // Create the intent for each notification
        Intent cancelWatchIntent = new Intent(context, CancelWatchReceiver.class);
        cancelWatchIntent.putExtra("subreddit", name);
        cancelWatchIntent.putExtra("notification_id", id);

        // Create the pending intent for each notification
        PendingIntent pending = PendingIntent.getBroadcast(context, id, cancelWatchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Set the intent on the button
        mBuilder.addAction(0, "Stop watching", pending);

        Notification notification = mBuilder.build();
        // Auto-cancel removes the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, notification);
    }
}
