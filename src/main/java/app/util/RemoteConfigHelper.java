/*
 * Mirrors selected Firebase Remote Config values into the generic RemoteConfigHelper preferences,
 * so the getters answer synchronously from local storage. initRemoteConfig sets a one-hour minimum
 * fetch interval and XML defaults, then fetches and activates. The completion callback copies six
 * values into preferences through the setters. Until something has been stored, the getters fall
 * back to the string [] or to false.
 */
package app.util;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalvavik.reddit_sync.R;

import app.util2.AppLog;

public class RemoteConfigHelper {

    public static String getBackers() {
        // Each getter opens the same preferences file by name on every call; nothing is cached in
        // this class.
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getString("backers", "[]");
    }

    public static boolean isUltraBackup() {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getBoolean("ultra_backup", false);
    }

    public static boolean isPurchaseCheckEnabled() {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        // Reads the key c4266fa, which the fetch callback fills from the remote value of the same
        // name.
        return sharedPreferences.getBoolean("c4266fa", false);
    }

    public static boolean isUltraRestore() {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getBoolean("ultra_restore", false);
    }

    public static boolean isUltraTranslate() {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getBoolean("ultra_translate", false);
    }

    public static String getUltraTesters() {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getString("ultra_testers", "[]");
    }

    /**
     * Values are copied only when task.isSuccessful() returns true; otherwise the cached values stay as they
     * were.
     */
    private static void onConfigFetched(FirebaseRemoteConfig firebaseRemoteConfig, Task<Boolean> task) {
        if (task.isSuccessful()) {
            // getResult is read only after the success check, because calling it on a failed task
            // throws.
            boolean updated = task.getResult();
            firebaseRemoteConfig.activate();
            AppLog.logDebugTagged("RemoteConfigHelper", "Config params updated: " + updated);
            // The value is stored under the local key backers, which differs from the remote key
            // read here.
            setBackers(firebaseRemoteConfig.getString("patreon_backers"));
            // apply updates the in-memory preferences before writing to disk, so each log line
            // reads back the value just set.
            AppLog.logDebugTagged("RemoteConfigHelper", "Backers value updated: " + getBackers());
            setUltraTesters(firebaseRemoteConfig.getString("ultra_testers"));
            AppLog.logDebugTagged("RemoteConfigHelper", "Ultra testers value updated: " + getUltraTesters());
            setUltraRestore(firebaseRemoteConfig.getBoolean("ultra_restore"));
            AppLog.logDebugTagged("RemoteConfigHelper", "Restore value updated: " + isUltraRestore());
            setUltraTranslate(firebaseRemoteConfig.getBoolean("ultra_translate"));
            AppLog.logDebugTagged("RemoteConfigHelper", "Translate value updated: " + isUltraTranslate());
            // Stored through setFlagC4266fa and read back by isPurchaseCheckEnabled under the same
            // key.
            setFlagC4266fa(firebaseRemoteConfig.getBoolean("c4266fa"));
            AppLog.logDebugTagged("RemoteConfigHelper", "c4266fa value updated: " + isPurchaseCheckEnabled());
            setUltraBackup(firebaseRemoteConfig.getBoolean("ultra_backup"));
            AppLog.logDebugTagged("RemoteConfigHelper", "Backup value updated: " + isUltraBackup());
        }
    }

    /**
     * Each setter writes one key with apply, which persists asynchronously. A caller can also set
     * values directly, and the next successful fetch callback overwrites them.
     */
    public static void setBackers(String v) {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putString("backers", v).apply();
    }

    public static void setUltraBackup(boolean v) {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putBoolean("ultra_backup", v).apply();
    }

    public static void setFlagC4266fa(boolean v) {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putBoolean("c4266fa", v).apply();
    }

    public static void setUltraRestore(boolean v) {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putBoolean("ultra_restore", v).apply();
    }

    public static void setUltraTranslate(boolean v) {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putBoolean("ultra_translate", v).apply();
    }

    public static void setUltraTesters(String v) {
        SharedPreferences sharedPreferences = AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putString("ultra_testers", v).apply();
    }

    /**
     * Until a fetch completes with task.isSuccessful() true, getters keep returning earlier cached values or
     * their defaults.
     */
    public static void initRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With 3600 seconds, fetches within an hour of the last successful one return cached
        // values instead of contacting the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults from the remote_config_defaults XML resource are what getString and getBoolean
        // return for keys the server leaves unset.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The listener runs on completion whether the fetch succeeded or not; onConfigFetched does
        // the success check.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((task) -> {
            onConfigFetched(firebaseRemoteConfig, task);
        });
    }
}
