package app.util2;

import app.util.CrashlyticsLogger;

public final class AppLog {
    private static String TAG = "reddit_sync";

    /**
     * Empty body, so tagged, info and debug messages are discarded.
     */
    public static void logTagged(String str, String str2) {
    }

    public static void logInfo(String str) {
        logTagged(TAG, str);
    }

    public static void logError(Exception exc) {
        logException(exc, true);
    }

    /**
     * Only z true forwards to the crash reporter. logError always passes true.
     */
    public static void logException(Exception exc, boolean z) {
        if (z) {
            CrashlyticsLogger.logException(exc);
        }
    }

    public static void logDebug(String str) {
        logDebugTagged(TAG, str);
    }

    public static void logDebugTagged(String str, String str2) {
    }
}
