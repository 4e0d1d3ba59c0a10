/*
 * Runs launch-time work for an activity. Every call schedules the subreddit and user check jobs
 * and subscribes to the "sync" messaging topic. On a fresh start only, when savedInstanceState is
 * null, it also initialises remote config, schedules message and watch jobs, starts a server
 * request when the network is up, and checks for an app update if the reminder setting is on.
 */
package app.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvavik.reddit_sync.jobs.CheckSubredditsJob;
import com.jalvavik.reddit_sync.jobs.CheckUserJob;
import com.jalvavik.reddit_sync.jobs.WatchSubredditJob;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import bottomsheet.BottomSheetLauncher;
import app.dialogs.ServerStatusBottomSheet;
import app.messaging.MessageJobScheduler;
import app.net.RequestDispatcher;
import app.network2.ResultCallback;

public final class StartupTasks {

    /**
     * Runs when the server request answers, possibly after the activity has closed, so it checks
     * for finishing first. The status sheet appears only when the result is false.
     */
    private static void openLaunchPage(final AppCompatActivity activity, final Boolean online) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }

        if (!online) {
            BottomSheetLauncher.showDefault(ServerStatusBottomSheet.class, ActivityUtils.getFragmentManager(activity));
        }
    }

    public static final void onStartup(final AppCompatActivity activity, final Bundle savedInstanceState) {
        // Schedule the subreddit and user check jobs
        CheckSubredditsJob.schedule();
        CheckUserJob.schedule();

        if (savedInstanceState == null) {
            RemoteConfigHelper.initRemoteConfig();
        }

        if (savedInstanceState == null) {
            MessageJobScheduler.scheduleAll(activity);
            // Schedule the watch job
            WatchSubredditJob.scheduleWatchJob(activity);
        }

        // The request is skipped when no network is available or when the activity is being
        // restored.
        if (ConnectionUtils.isNetworkAvailable(activity) && savedInstanceState == null) {
            RequestDispatcher.enqueue(new ResultCallback(value -> {
                openLaunchPage(activity, value);
            }));
        }

        if (savedInstanceState == null) {
            if (SettingsSingleton.getCurrentSettings().updateReminder) {
                final AppUpdateHelper updateHelper = new AppUpdateHelper();
                updateHelper.checkForUpdate(activity);
            }
        }

        FirebaseMessaging.getInstance().subscribeToTopic("sync");
    }
}
