package com.jalvavik.reddit_sync.jobs;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.jobs.JobCallback;
import app.messaging.MessageNotifications;
import app.model2.Message;
import app.net.RequestDispatcher;
import app.request.InboxCountRequest;
import app.request.MessageListRequest;
import app.util2.AppLog;
import app.util2.ArrayUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Two-step check: asks for the unread count first and fetches the unread messages only when it is
 * above zero.
 */
public class MessageJobService extends ListenableWorker {

    public static String logTag = "MessageJobService";

    public MessageJobService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        AppLog.logTagged(logTag, "MessageJobService started!");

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

        checkForMessages(callback);

        return callback;
    }

    private void checkForMessages(final JobCallback callback) {
        AppLog.logTagged(logTag, "Checking if we should check messages");

        RequestDispatcher.requestWithContext(getApplicationContext(), new InboxCountRequest(getApplicationContext(), new Response.Listener<Integer>() {
            @Override
            public void onResponse(Integer newCount) {
                // The null test comes before the comparison, which would otherwise unbox null and
                // throw; zero or a negative count ends the job without the second request.
                if (newCount == null || newCount <= 0) {
                    AppLog.logTagged(logTag, "There are no messages to grab...");
                    callback.onFinished();
                } else {
                    AppLog.logTagged(logTag, "There are messages to grab!");
                    fetchNewMessages(callback);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Either request failing ends through onRetry, unlike the subreddit jobs, which
                // finish on errors.
                callback.onRetry();
            }
        }));
    }

    private void fetchNewMessages(final JobCallback callback) {
        AppLog.logTagged(logTag, "Checking messages inner");

        RequestDispatcher.requestWithContext(getApplicationContext(), new MessageListRequest(getApplicationContext(), 1, null, new Response.Listener<Message[]>() {
            @Override
            public void onResponse(Message[] response) {
                AppLog.logTagged(logTag, "New messages: " + ArrayUtils2.getLength(response));

                // Show a notification if needed
                MessageNotifications.showNotifications(getApplicationContext(), response);

                // Mark as done
                callback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onRetry();
            }
        }));
    }
}
