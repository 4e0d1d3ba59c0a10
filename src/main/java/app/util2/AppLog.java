/*
 * Static logging front end: logInfo and logDebug route messages through the tagged methods under
 * the default tag, while logError sends exceptions to the crash reporter via logException.
 */
package app.util2;

import app.util.CrashlyticsLogger;

public final class AppLog {
    /**
     * Not final, so the default tag can be reassigned at runtime.
     */
    private static String TAG = "reddit_sync";

    public static void logTagged(String tag, String message) {
    }

    public static void logInfo(String message) {
        logTagged(TAG, message);
    }

    public static void logError(Exception exc) {
        logException(exc, true);
    }

    /**
     * Forwards to the crash reporter only when report is true. logError always passes true.
     */
    public static void logException(Exception exc, boolean report) {
        if (report) {
            CrashlyticsLogger.logException(exc);
        }
    }

    public static void logDebug(String message) {
        logDebugTagged(TAG, message);
    }

    public static void logDebugTagged(String tag, String message) {
    }
}
