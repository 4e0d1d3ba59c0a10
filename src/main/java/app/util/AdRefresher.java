package app.util;

import android.app.Activity;
import android.content.Intent;

import com.jalvavik.reddit_sync.ui.activities.HomeActivity;

import text.SettingsReloader;

/**
 * Starts the app over from the launch screen in a fresh task, so a change that the open screens
 * were built without (account switch, purchase, restored settings, data saving level) shows
 * everywhere, the ads included. HomeActivity runs its usual checks again on the way in, and what
 * the singletons keep is read again from the stored preferences, as a new process reads it.
 */
public final class AdRefresher {

    private AdRefresher() {
    }

    /**
     * Closes every open screen of the app and opens the launch screen again. Does nothing without
     * an activity.
     */
    public static void refresh(Activity activity) {
        if (activity == null) {
            return;
        }
        SettingsReloader.reload(true);
        SettingsReloader.setRestartRequired(false);
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The same restart as refresh.
     */
    public static void refreshAds(Activity activity) {
        refresh(activity);
    }

    /**
     * Restarts into the first-run setup: the launch screen opens onboarding once more instead of
     * the main screen.
     */
    public static void refreshAdsForSetup(Activity activity) {
        AccountPreferences.getGenericPreferencesFor("HomeActivity").edit().putBoolean("show___onboarding", true).apply();
        refresh(activity);
    }

    /**
     * Restarts the app from its launch screen (after the installation id was deleted).
     */
    public static void restartApp(Activity activity) {
        refresh(activity);
    }
}
