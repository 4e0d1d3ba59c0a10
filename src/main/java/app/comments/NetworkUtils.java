/*
 * Reports whether the app is online: false under Robolectric, otherwise true.
 */
package app.comments;

import app.util2.TestUtils;

public final class NetworkUtils {

    public static boolean isOnline() {
        return !TestUtils.isRobolectric();
    }
}
