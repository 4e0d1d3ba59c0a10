/*
 * Stores the chosen launcher icon as an int under the key "icon" in the generic preferences for
 * the tag "IconHelper", and maps that int to drawable resources. setIcon writes the value.
 * getIconResource and getSyncIconResource read it again on every call, so a change takes effect at
 * the next call.
 */
package app.util;

import android.content.SharedPreferences;

import com.jalvavik.reddit_sync.R;

public final class AppIconHelper {

    private static final String TAG = "IconHelper";

    public static int getIconResource() {
        SharedPreferences prefs = AccountPreferences.getGenericPreferencesFor(TAG);

        // An unset preference reads as 0, the bordered light default. Values outside 0 to 5 reach
        // the last branch and throw, so setIcon must be given one of those six values.
        int icon = prefs.getInt("icon", 0);
        if (icon == 0) {
            // Default with border
            return R.mipmap.launcher_outline_light_22;
        } else if (icon == 5) {
            // Dark with border
            return R.mipmap.launcher_outline_dark_22;
        } else if (icon == 1) {
            // Retro
            return R.mipmap.ic_launcher_legacy;
        } else if (icon == 2) {
            // Fancy
            return R.mipmap.ic_launcher_new_fancy;
        } else if (icon == 3) {
            // Pride
            return R.mipmap.ic_pride_launcher;
        } else if (icon == 4) {
            return R.mipmap.ic_blm_launcher;
        } else {
            throw new RuntimeException("Unsupported icon");
        }
    }

    public static void setIcon(int icon) {
        SharedPreferences prefs = AccountPreferences.getGenericPreferencesFor(TAG);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("icon", icon);
        editor.apply();
    }

    public static int getSyncIconResource() {
        SharedPreferences prefs = AccountPreferences.getGenericPreferencesFor(TAG);

        int icon = prefs.getInt("icon", 0);
        // Only value 1 selects the older sync drawable. Every other value, including ones
        // getIconResource rejects, gets the newer one.
        if (icon == 1) {
            return R.drawable.sync_system_old;
        } else {
            return R.drawable.sync_system_new;
        }
    }
}
