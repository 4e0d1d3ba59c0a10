package app.jobs;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.jalvavik.reddit_sync.RedditApplication;

import java.util.UUID;

/**
 * Queues and cancels the app's background work on the application's WorkManager (configured by
 * RedditApplication as its Configuration.Provider).
 */
public final class DownloadJobHelper {

   private DownloadJobHelper() {
   }

   private static WorkManager workManager() {
      return WorkManager.getInstance(RedditApplication.getAppContext());
   }

   public static void enqueue(WorkRequest request) {
      workManager().enqueue(request);
   }

   /**
    * One-off work under a unique name; the policy decides what happens to work already queued
    * under that name.
    */
   public static void enqueueUnique(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
      workManager().enqueueUniqueWork(name, policy, request);
   }

   public static void enqueueUniquePeriodic(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
      workManager().enqueueUniquePeriodicWork(name, policy, request);
   }

   /**
    * Cancels the work queued under this unique name.
    */
   public static void cancelWork(String name) {
      workManager().cancelUniqueWork(name);
   }

   /**
    * Cancels one queued or running job by its id; a null id cancels nothing.
    */
   public static void cancelJob(UUID id) {
      if (id == null) {
         return;
      }
      workManager().cancelWorkById(id);
   }
}
