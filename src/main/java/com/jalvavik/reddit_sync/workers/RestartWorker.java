package com.jalvavik.reddit_sync.workers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.util2.AppLog;

/**
 * Starts the app again shortly after its screens were closed, e.g. after the launcher icon (an
 * activity alias) was switched: the launch intent of the package is resolved at run time, so it
 * follows whichever alias is enabled now.
 */
public class RestartWorker extends Worker {
   private static final String WORK_NAME = "restart_app";

   public RestartWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
      super(context, workerParams);
   }

   /**
    * Queued with a short delay so the caller can finish its activities first. A newer request
    * replaces one still waiting.
    */
   public static void restart(Context context) {
      OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RestartWorker.class)
            .setInitialDelay(1, TimeUnit.SECONDS)
            .build();
      WorkManager.getInstance(context.getApplicationContext()).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
   }

   @NonNull
   @Override
   public Result doWork() {
      Context context = getApplicationContext();
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

      if (intent == null) {
         AppLog.logDebug("No launch intent to restart with");
         return Result.failure();
      }

      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      context.startActivity(intent);
      return Result.success();
   }
}
