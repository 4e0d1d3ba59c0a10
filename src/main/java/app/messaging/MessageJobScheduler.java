/*
 * Schedules the background workers that poll for new messages and mod mail, under the unique work
 * names scheduled_message and scheduled_mod_message. The stored polling preference is a string
 * code; getPollIntervalMinutes turns it into minutes, and enqueueWork turns that into either a
 * repeating request or, for an unmapped code, a single run. Every public entry point cancels or
 * replaces existing work under the same names, so calling it again reschedules rather than
 * duplicates the jobs.
 */
package app.messaging;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.jobs.MessageJobService;
import com.jalvavik.reddit_sync.jobs.ModMessageJobService;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.jobs.DownloadJobHelper;

import java.util.concurrent.TimeUnit;

import app.cache.ModeratedSubredditManager;

import app.util.AccountPreferences;

import app.util2.AppLog;

public final class MessageJobScheduler {

    private static int getPollIntervalMinutes(Context context) {
        int pollIntervalMinutes;

        // The user's polling frequency
        int pollIntervalType = Integer.parseInt(AccountPreferences.getAccountPreferences(context, "MessagingService").getString("message_preference_new", "3"));

        // Codes 1 to 7 map to fixed periods; any other code, including 0, gives -1, which
        // enqueueWork treats as a single delayed run.
        if (pollIntervalType == 1) {
            pollIntervalMinutes = 10;
        } else if (pollIntervalType == 2) {
            pollIntervalMinutes = 30;
        } else if (pollIntervalType == 3) {
            pollIntervalMinutes = 60;
        } else if (pollIntervalType == 4) {
            pollIntervalMinutes = 180;
        } else if (pollIntervalType == 5) {
            pollIntervalMinutes = 360;
        } else if (pollIntervalType == 6) {
            pollIntervalMinutes = 720;
        } else if (pollIntervalType == 7) {
            pollIntervalMinutes = 1440;
        } else {
            pollIntervalMinutes = -1;
        }

        AppLog.logDebugTagged(MessageJobService.logTag, "Seconds: " + pollIntervalMinutes);

        return pollIntervalMinutes;
    }

    /**
     * Both jobs are cleared first, so when logged out or with polling set to 0 or below no work is
     * left scheduled.
     */
    public static void scheduleAll(Context context) {
        DownloadJobHelper.cancelWork("scheduled_message");
        DownloadJobHelper.cancelWork("scheduled_mod_message");

        if (AccountSingleton.getInstance().isLoggedIn()) {
            if (shouldCheckMessages(context)) {
                scheduleJobs(context);
            }
        }
    }

    /**
     * Also cancels the mod mail job, leaving only the message job scheduled.
     */
    public static void scheduleMessageJob(Context context) {
        DownloadJobHelper.cancelWork("scheduled_message");
        DownloadJobHelper.cancelWork("scheduled_mod_message");
        enqueueWork(context, MessageJobService.class, "scheduled_message");
    }

    public static void scheduleModMessageJob(Context context) {
        DownloadJobHelper.cancelWork("scheduled_message");
        DownloadJobHelper.cancelWork("scheduled_mod_message");
        enqueueWork(context, ModMessageJobService.class, "scheduled_mod_message");
    }

    /**
     * Each job is enqueued only when its own check passes; the two checks are independent of each
     * other.
     */
    public static void scheduleJobs(Context context) {
        if (isLoggedIn(context)) {
            enqueueWork(context, MessageJobService.class, "scheduled_message");
        }

        if (isModMailEnabled(context)) {
            enqueueWork(context, ModMessageJobService.class, "scheduled_mod_message");
        }
    }

    private static void enqueueWork(Context context, Class<? extends ListenableWorker> jobService, String tag) {
        // How often we should process messages
        int pollIntervalMinutes = getPollIntervalMinutes(context);

        // Example: code 8 passes shouldCheckMessages but maps to -1, so the worker runs once, 30
        // seconds from now, and does not repeat.
        if (pollIntervalMinutes == -1) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(jobService)
                    .setInitialDelay(30, TimeUnit.SECONDS)
                    .build();

            DownloadJobHelper.enqueueUnique(tag, ExistingWorkPolicy.REPLACE, request);
        } else {
            // WorkManager raises periods below its 15-minute minimum, so code 1 (10 minutes) runs
            // every 15 minutes.
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(jobService, pollIntervalMinutes, TimeUnit.MINUTES)
                    .setInitialDelay(30, TimeUnit.SECONDS)
                    .build();

            // REPLACE cancels any periodic work already under this name, restarting the schedule
            // with the new interval.
            DownloadJobHelper.enqueueUniquePeriodic(tag, ExistingPeriodicWorkPolicy.REPLACE, request);
        }
    }

    // Returns true if the user should check for messages
    private static boolean shouldCheckMessages(Context context) {
        // Any code above 0 counts as enabled, including codes above 7 that have no period.
        boolean shouldCheckMessages = Integer.parseInt(AccountPreferences.getAccountPreferences(context, "MessagingService").getString("message_preference_new", "3")) > 0;

        AppLog.logDebug("SHOULD CHECK: " + shouldCheckMessages);

        return shouldCheckMessages;
    }

    // Returns true if modmail checking is enabled
    private static boolean isModMailEnabled(Context context) {
        // All three conditions must hold: a stored login, hasModerated reporting true, and the mod
        // mail preference, which defaults to off.
        if (!AccountSingleton.hasStoredLogin(RedditApplication.getAppContext())) return false;
        if (!ModeratedSubredditManager.getInstance().hasModerated()) return false;
        if (!AccountPreferences.getAccountPreferences(context, "MessagingService").getBoolean("message_mod_mail", false))
            return false;

        return true;
    }

    // Returns true if we are logged in
    private static boolean isLoggedIn(Context context) {
        if (!AccountSingleton.hasStoredLogin(RedditApplication.getAppContext())) return false;

        return true;
    }
}
