/*
 * Runs one sync per intent: it downloads pages of posts for a subreddit, then optionally the
 * comments of the loaded posts, with a progress notification that ends as success or error. The
 * work is a chain of Volley callbacks: syncPosts hands off to PostsResponseListener, which pages
 * back into syncPosts or starts CursorLoadListener, which calls syncComments once per post.
 * onHandleIntent blocks its worker thread on runLatch until the chain counts it down.
 * IntentService handles one intent at a time, so one run owns the fields until it ends.
 */
package com.jalvavik.reddit_sync.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Pair;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import app.prefcache.SubredditSortStore;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.net.RequestDispatcher;

import app.util.ActivityUtils;
import app.util.CrashlyticsLogger;
import app.util.AppIconHelper;
import app.util.NotificationChannels;

import app.request.CommentsRequest;
import app.request.PostListingRequest;

import app.model2.PlaybackState;

public class SyncService extends IntentService {

    // Helpers
    int notificationId;
    /**
     * Kept so completeWakefulIntent can release the wake lock taken by the receiver that started
     * this intent.
     */
    Intent currentIntent;
    /**
     * Counted down at the end of a run, by success, by error, or by a finishing activity during
     * comments, to unblock onHandleIntent.
     */
    CountDownLatch runLatch;

    // Info
    String subreddit;
    int pageCount;
    boolean withComments;

    public SyncService() {
        super("SyncService");

        // If the process dies before onHandleIntent returns, the system restarts the service and
        // delivers the same intent again.
        setIntentRedelivery(true);
    }

    /**
     * A failure while releasing the wake lock is logged rather than thrown, so the latch is still
     * counted down.
     */
    private void completeWakefulIntent() {
        try {
            WakefulBroadcastReceiver.completeWakefulIntent(currentIntent);
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
        runLatch.countDown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Syncs the comments of info[pos] and, on success, recurses with pos + 1. Example: three posts
     * show progress 0/3, 1/3 and 2/3, then success after the third response. The first error ends
     * the whole chain.
     */
    final void syncComments(final Context context, final Pair<String, String>[] info, final int pos) {
        showProgress("Syncing comments", info.length, pos);

        RequestDispatcher.requestWithContext(context,
                new CommentsRequest(context, info[pos].second, info[pos].first, null, SettingsSingleton.getCurrentSettings().commentSort, true, false, false,
                        new Response.Listener<Void>() {
                            @Override
                            public void onResponse(Void response) {
                                if (!ActivityUtils.isActivityFinishing(context)) {
                                    if (pos + 1 < info.length) {
                                        syncComments(context, info, pos + 1);
                                    } else {
                                        showSyncSuccess();
                                    }
                                } else {
                                    // A finishing activity releases the latch without releasing
                                    // the wake lock or posting a final notification.
                                    runLatch.countDown();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showSyncError();
                    }
                }));
    }

    final void syncPosts(final Context context,
                         final String sort_full, final String day_sort,
                         final int pages,
                         final String subreddit,
                         final PlaybackState playbackStatus,
                         final int page,
                         final boolean withComments) {
        // Show the progress notification
        showProgress("Syncing " + subreddit, pages, page);

        // The sort sent with the request is read from SubredditSortStore for this subreddit.
        Pair<String, String> sortFromBase = SubredditSortStore.getSort(subreddit);
        String sort_full1 = sortFromBase.first;
        String day_sort1 = sortFromBase.second;

        // The previous page's PlaybackState goes into the request, and playbackStatus == null is
        // passed as a flag. That flag is false on the first page, because onHandleIntent passes a
        // new PlaybackState.
        PostListingRequest request = new PostListingRequest(context, System.currentTimeMillis(), subreddit, day_sort1, sort_full1, playbackStatus, false, playbackStatus == null,
                new PostsResponseListener(this, context, page, pages, day_sort1, sort_full1, subreddit, withComments),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showSyncError();
                    }
                });

        RequestDispatcher.requestWithContext(context, request);
    }

    /**
     * Replaces the progress notification under the same notificationId, then ends the run.
     */
    void showSyncSuccess() {
        final NotificationManager notifyMgr = (NotificationManager) RedditApplication
                .getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(RedditApplication.getAppContext());

        builder.setContentTitle("Content synced")
                .setTicker("Content synced")
                .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                .setChannelId(NotificationChannels.getGenericChannelId());

        notifyMgr.notify(notificationId, builder.build());

        completeWakefulIntent();
    }

    /**
     * Replaces the progress bar as well; one failed page or post stops the whole sync.
     */
    void showSyncError() {
        final NotificationManager notifyMgr = (NotificationManager) RedditApplication
                .getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(RedditApplication.getAppContext());

        builder.setContentTitle("Error syncing content")
                .setTicker("Error syncing content")
                .setSmallIcon(R.drawable.ic_close_white_24dp)
                .setChannelId(NotificationChannels.getGenericChannelId());

        notifyMgr.notify(notificationId, builder.build());

        completeWakefulIntent();
    }

    void showProgress(String title, int max, int count) {
        final NotificationManager notifyMgr = (NotificationManager) RedditApplication
                .getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(RedditApplication.getAppContext());

        builder.setContentTitle(title)
                .setTicker(title)
                .setSmallIcon(AppIconHelper.getSyncIconResource())
                .setChannelId(NotificationChannels.getGenericChannelId());

        // A determinate bar of count out of max: page 2 of 5 shows 2/5, and the last step shows
        // one short of full until success replaces it.
        builder.setProgress(max, count, false);

        notifyMgr.notify(notificationId, builder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        currentIntent = intent;

        // The current time cut to int gives each run its own notification id, so the notifications
        // of one run share a slot.
        notificationId = (int) System.currentTimeMillis();

        // Get extras
        subreddit = intent.getStringExtra("com.jalvavik.reddit_sync.subreddit");
        withComments = intent.getBooleanExtra("com.jalvavik.reddit_sync.comments", false);
        // Five pages are synced when the intent carries no page count.
        pageCount = intent.getIntExtra("com.jalvavik.reddit_sync.pages", 5);

        // Download the posts
        CountDownLatch latch = new CountDownLatch(1);
        runLatch = latch;
        syncPosts(this, SettingsSingleton.getCurrentSettings().postSort.first, SettingsSingleton.getCurrentSettings().postSort.second, pageCount, subreddit, new PlaybackState(), 0, withComments);
        // Bounded, as a cancelled request (every request is cancelled when the main screen
        // finishes) or a null cursor ends the chain without a report.
        try {
            latch.await(30, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible after this method
            // returns.
            Thread.currentThread().interrupt();
        }
    }
}
