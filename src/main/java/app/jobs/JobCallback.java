package app.jobs;

/**
 * Ends one run of a background job: onFinished when the work is done, onRetry when it failed and
 * should be left for the next run.
 */
public interface JobCallback {
   void onRetry();

   void onFinished();
}
