package app.util2;

import android.os.Build;

/**
 * Utilities for dealing with test environments.
 */
public final class TestUtils {
    /**
     * Checks if we're running under Robolectric.
     *
     * @return True if running on Robolectric, false otherwise.
     */
    public static boolean isRobolectric() {
        // Robolectric sets the build fingerprint to exactly this string.
        return "robolectric".equals(Build.FINGERPRINT);
    }
}
