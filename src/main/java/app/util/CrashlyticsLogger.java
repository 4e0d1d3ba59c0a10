/*
 * Forwards log messages and exceptions to Firebase Crashlytics only when the analyticsFabric
 * setting is on and the code is not running under Robolectric. Otherwise it writes a debug line
 * through AppLog or returns without doing anything.
 */
package app.util;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.util2.AppLog;
import app.util2.TestUtils;

public final class CrashlyticsLogger {

    public static void logEvent(int priority,  String tag, String message) {
        if (!isCrashlyticsEnabled()) {
            return;
        }

        // A null or empty message is replaced with a fixed text, so an entry is still recorded.
        if (TextUtils.isEmpty(message)) {
            message = "Empty message provided";
        }

        if (SettingsSingleton.getCurrentSettings().analyticsFabric) {
            AppLog.logDebug("Logging crashlytics event");
            FirebaseCrashlytics.getInstance().log(message);
        } else {
            AppLog.logDebug("Skipping logging crashlytics event: " + tag + " - " + message);
        }
    }

    public static void logException(Exception e) {
        if (!isCrashlyticsEnabled()) {
            return;
        }

        if (TestUtils.isRobolectric()) {
            return;
        }

        if (SettingsSingleton.getCurrentSettings().analyticsFabric) {
            AppLog.logDebug("Logging crashlytics exception!");
            FirebaseCrashlytics.getInstance().recordException(e);
        } else {
            AppLog.logDebug("Skipping logging crashlytics exception!");
        }
    }

    /**
     * Both conditions must hold. The setting is read on each call, so a change to analyticsFabric
     * applies from the next call.
     */
    public static boolean isCrashlyticsEnabled() {
        return !TestUtils.isRobolectric() && SettingsSingleton.getCurrentSettings().analyticsFabric;
    }
}
