package com.jalvavik.reddit_sync.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.cache3.ImageCache;
import app.util2.AppLog;

/**
 * Deletes cached media older than the user's cache duration (setting cache_preference, in days)
 * off the main thread. Queued when the home screen closes and from the developer settings; a
 * newer request replaces one still waiting.
 */
public class ClearCacheWorker extends Worker {
   private static final String WORK_NAME = "clear_cache";

   public ClearCacheWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
      super(context, workerParams);
   }

   public static void enqueue(Context context) {
      OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ClearCacheWorker.class).build();
      WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
   }

   @NonNull
   @Override
   public Result doWork() {
      int days = SettingsSingleton.getCurrentSettings().imageCacheDuration;
      AppLog.logDebug("Clearing cached files older than " + days + " days");
      ImageCache.clearOldCache(getApplicationContext(), days);
      return Result.success();
   }
}
