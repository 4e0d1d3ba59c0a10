/*
 * Reports a first run after an update when the Changelog account preferences have no
 * previous_version entry.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ChangelogHelper {

    public static boolean isFirstRunAfterUpdate(Context context) {
        SharedPreferences sharedPreferences = AccountPreferences.getCurrentAccountPreferences("Changelog");
        return !sharedPreferences.contains("previous_version");
    }
}
