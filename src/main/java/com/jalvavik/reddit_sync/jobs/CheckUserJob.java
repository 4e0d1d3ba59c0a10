/*
 * Refreshes the logged-in user's data as a one-off WorkManager job. schedule cancels earlier work,
 * then enqueues only when someone is logged in; startWork hands doWork a Completer and refreshUser
 * sends a SubredditInfoRequest for the current username. A response posts a UserUpdatedEvent on
 * the event bus; success and error alike complete the work as success.
 */
package com.jalvavik.reddit_sync.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import app.jobs.DownloadJobHelper;
import app.jobs.JobCallback;
import app.model.UserUpdatedEvent;
import app.model4.EmptyState;
import app.net.RequestDispatcher;
import app.request.SubredditInfoRequest;
import app.util2.AppLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.util.concurrent.TimeUnit;

import app.eventbus.Bus;

public class CheckUserJob extends ListenableWorker {
    /**
     * Unique work name shared by the cancel and enqueue calls in schedule.
     */
    private static String userJobTag = "check_user";

    public CheckUserJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        AppLog.logTagged("CheckUserJob", "CheckUserJob started!");

        return CallbackToFutureAdapter.getFuture(this::doWork);
    }

    /**
     * The callback's onRetry would report failure, but refreshUser only ever calls onFinished.
     */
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

        refreshUser(callback);

        return callback;
    }

    private void refreshUser(final JobCallback jobCallback) {
        // The username is read from the singleton when the request is built; it is not checked
        // again when the response arrives.
        RequestDispatcher.requestWithoutContext(new SubredditInfoRequest(RedditApplication.getAppContext(), AccountSingleton.getInstance().getUsername(), new Response.Listener<EmptyState>() {
            @Override
            public void onResponse(EmptyState response) {
                // Forward that the user has updated
                Bus.getInstance().post(new UserUpdatedEvent());

                // Finish executing
                jobCallback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are reported as success, so the backoff set in schedule is not triggered
                // by a failed request.
                jobCallback.onFinished();
            }
        }));
    }

    public static void schedule() {
        AppLog.logTagged("CheckUserJob", "CheckUserJob scheduling");

        // Cancelling comes before the login check, so scheduling while logged out still clears any
        // queued refresh.
        DownloadJobHelper.cancelWork(userJobTag);

        if (!AccountSingleton.getInstance().isLoggedIn()) {
            AppLog.logTagged("CheckUserJob", "CheckUserJob skipping as we're logged out");
            return;
        }

        // First run after 5 seconds, no constraints, exponential backoff from 30 000 ms.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CheckUserJob.class)
                .setInitialDelay(5, TimeUnit.SECONDS)
                .setConstraints(Constraints.NONE)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30 * 1000, TimeUnit.MILLISECONDS)
                .build();

        DownloadJobHelper.enqueueUnique(userJobTag, ExistingWorkPolicy.REPLACE, request);
    }
}
