package app.util;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalvavik.reddit_sync.R;

import app.util2.AppLog;

/**
 * Keeps remote config values in the "RemoteConfigHelper" preferences. Getters read only this
 * cache, defaulting to "[]" for strings and false for booleans.
 */
public class RemoteConfigHelper {

    public static String getBackers() {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getString("backers", "[]");
    }

    public static boolean isUltraBackup() {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getBoolean("ultra_backup", false);
    }

    public static boolean isFlagC4266faEnabled() {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getBoolean("c4266fa", false);
    }

    public static boolean isUltraRestore() {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getBoolean("ultra_restore", false);
    }

    public static boolean isUltraTranslate() {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getBoolean("ultra_translate", false);
    }

    public static String getUltraTesters() {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        return sharedPreferences.getString("ultra_testers", "[]");
    }

    /**
     * Values are copied only when task.q() returns true; otherwise the cached values stay as they
     * were.
     */
    private static void onConfigFetched(FirebaseRemoteConfig firebaseRemoteConfig, Task<Boolean> task) {
        if (task.q()) {
            boolean updated = task.m();
            firebaseRemoteConfig.g();
            AppLog.logDebugTagged("RemoteConfigHelper", "Config params updated: " + updated);
            // The remote key differs from the local key "backers" that getBackers reads.
            setBackers(firebaseRemoteConfig.m("patreon_backers"));
            // apply updates the in-memory preferences at once, so each log line shows the value
            // just written.
            AppLog.logDebugTagged("RemoteConfigHelper", "Backers value updated: " + getBackers());
            setUltraTesters(firebaseRemoteConfig.m("ultra_testers"));
            AppLog.logDebugTagged("RemoteConfigHelper", "Ultra testers value updated: " + getUltraTesters());
            setUltraRestore(firebaseRemoteConfig.j("ultra_restore"));
            AppLog.logDebugTagged("RemoteConfigHelper", "Restore value updated: " + isUltraRestore());
            setUltraTranslate(firebaseRemoteConfig.j("ultra_translate"));
            AppLog.logDebugTagged("RemoteConfigHelper", "Translate value updated: " + isUltraTranslate());
            setFlagC4266fa(firebaseRemoteConfig.j("c4266fa"));
            AppLog.logDebugTagged("RemoteConfigHelper", "c4266fa value updated: " + isFlagC4266faEnabled());
            setUltraBackup(firebaseRemoteConfig.j("ultra_backup"));
            AppLog.logDebugTagged("RemoteConfigHelper", "Backup value updated: " + isUltraBackup());
        }
    }

    /**
     * Every setter uses apply, so the disk write happens in the background.
     */
    public static void setBackers(String v) {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putString("backers", v).apply();
    }

    public static void setUltraBackup(boolean v) {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putBoolean("ultra_backup", v).apply();
    }

    public static void setFlagC4266fa(boolean v) {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putBoolean("c4266fa", v).apply();
    }

    public static void setUltraRestore(boolean v) {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putBoolean("ultra_restore", v).apply();
    }

    public static void setUltraTranslate(boolean v) {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putBoolean("ultra_translate", v).apply();
    }

    public static void setUltraTesters(String v) {
        SharedPreferences sharedPreferences = PreferencesHelper.getGenericPreferencesFor("RemoteConfigHelper");
        sharedPreferences.edit().putString("ultra_testers", v).apply();
    }

    /**
     * Until a fetch completes with task.q() true, getters keep returning earlier cached values or
     * their defaults.
     */
    public static void initRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.k();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().d(3600).c();
        firebaseRemoteConfig.u(configSettings);
        firebaseRemoteConfig.v(R.xml.remote_config_defaults);

        firebaseRemoteConfig.i().b((task) -> {
            onConfigFetched(firebaseRemoteConfig, task);
        });
    }
}
