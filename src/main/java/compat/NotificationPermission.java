package compat;

import android.os.Build;

/**
 * The runtime POST_NOTIFICATIONS permission exists from Android 13 (API 33); older versions post
 * notifications without asking.
 */
public final class NotificationPermission {

    private NotificationPermission() {
    }

    public static boolean isRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
