package com.jalvavik.reddit_sync.ultra.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.cache.UserPaintManager;
import app.jobs.DownloadJobHelper;
import app.ultra.UltraHelper;
import app.util2.AppLog;

/**
 * Downloads the user paints (name colours) stored in the cloud for this Ultra purchase (the
 * "getPaints" callable) and replaces the local paints of every account in the answer with them.
 */
public class UltraGrabPaintsJob extends ListenableWorker {
    static final String TAG = "ultra_grab_paints";

    public UltraGrabPaintsJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            grabPaints()
                    .addOnSuccessListener(result -> completer.set(Result.success()))
                    .addOnFailureListener(e -> completer.set(Result.retry()));
            return TAG;
        });
    }

    /**
     * Fetches the paints now. The answer maps each account name to its paints (plus "timestamp" and
     * "fullnames" entries), which UserPaintManager.applySyncedPaints stores.
     */
    static Task<HttpsCallableResult> grabPaints() {
        AppLog.logDebugTagged(TAG, "Grabbing user paints");

        HashMap<String, String> data = new HashMap<>();
        data.put("purchase_token", UltraHelper.getStoredToken());
        data.put("account_username", AccountSingleton.getInstance().getUsername());

        return FirebaseFunctions.getInstance().getHttpsCallable("getPaints").call(data)
                .addOnSuccessListener(UltraGrabPaintsJob::onPaintsLoaded)
                .addOnFailureListener(e -> AppLog.logDebugTagged(TAG, "Grabbing user paints failed: " + e));
    }

    private static void onPaintsLoaded(HttpsCallableResult result) {
        if (result.getData() instanceof HashMap) {
            UserPaintManager.applySyncedPaints((HashMap) result.getData());
        } else {
            AppLog.logDebugTagged(TAG, "Unexpected paints answer: " + result.getData());
        }
    }

    /**
     * Queues one download for when a network is available, replacing one that has not run yet.
     */
    public static void schedule() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UltraGrabPaintsJob.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build();

        DownloadJobHelper.enqueueUnique(TAG, ExistingWorkPolicy.REPLACE, request);
    }
}
