/*
 * Chooses which SharedPreferences settings are read from. Each account can have its own
 * preferences file, named after its lowercased username, but that file is used only after
 * markAccountSettings has put the set flag key in it. Otherwise the lookups fall back to the app's
 * default preferences. The prefix arguments only label debug log lines, and those lines are
 * skipped under Robolectric.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.TestUtils;

import java.util.Locale;

public final class AccountPreferences {
    public static String TAG = "z";
    public static String ACCOUNT_FLAG_KEY = "set";

    /**
     * Lowercasing with Locale.ENGLISH gives the same file name whatever the device locale is. A
     * null or empty username yields null, which the lookups below treat as no account.
     */
    public static String getCurrentAccountName() {
        final String username = AccountSingleton.getInstance().getUsername();
        if (!CharSequenceUtils.isNullOrEmpty(username)) {
            return username.toLowerCase(Locale.ENGLISH);
        } else {
            return null;
        }
    }

    public static String normalizeAccountName(final String username) {
        if (!CharSequenceUtils.isNullOrEmpty(username)) {
            return username.toLowerCase(Locale.ENGLISH);
        } else {
            return null;
        }
    }

    public static SharedPreferences getGenericPreferences(final Context context, final String prefix) {
        // This returns the default preferences whatever the prefix; the prefix only goes into the
        // log line.
        if (!TestUtils.isRobolectric()) {
            AppLog.logDebugTagged(TAG, "Returning default setting: " + prefix);
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Example: for user Alice the file alice is returned only if it contains the set key. With no
     * user, or with the key missing, the default preferences come back, so settings stay shared
     * until the account is marked.
     */
    public static SharedPreferences getAccountPreferences(final Context context, final String prefix) {
        final String account = getCurrentAccountName();
        if (!CharSequenceUtils.isNullOrEmpty(account)) {
            SharedPreferences settings = context.getSharedPreferences(account, Context.MODE_PRIVATE);
            if (settings.contains(ACCOUNT_FLAG_KEY)) {
                if (!TestUtils.isRobolectric()) {
                    AppLog.logDebugTagged(TAG, "Returning account setting: " + prefix);
                }
                return settings;
            }
        }
        if (!TestUtils.isRobolectric()) {
            AppLog.logDebugTagged(TAG, "Returning generic setting: " + prefix);
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Makes the same choice as getAccountPreferences, but for a named user rather than the
     * signed-in one; the name is normalized the same way first.
     */
    public static SharedPreferences getAccountPreferencesFor(final Context context, final String username, final String prefix) {
        final String account = normalizeAccountName(username);
        if (!CharSequenceUtils.isNullOrEmpty(account)) {
            SharedPreferences settings = context.getSharedPreferences(account, Context.MODE_PRIVATE);
            if (settings.contains(ACCOUNT_FLAG_KEY)) {
                if (!TestUtils.isRobolectric()) {
                    AppLog.logDebugTagged(TAG, "Returning account setting: " + prefix);
                }
                return settings;
            }
        }
        if (!TestUtils.isRobolectric()) {
            AppLog.logDebugTagged(TAG, "Returning generic setting: " + prefix);
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reports whether the signed-in account's file carries the flag, that is, whether
     * getCurrentAccountPreferences would return that file instead of the defaults.
     */
    public static boolean hasCurrentAccountSettings() {
        final String account = getCurrentAccountName();
        if (!CharSequenceUtils.isNullOrEmpty(account)) {
            SharedPreferences settings = RedditApplication.getAppContext().getSharedPreferences(account, Context.MODE_PRIVATE);
            return settings.contains(ACCOUNT_FLAG_KEY);
        } else {
            return false;
        }
    }

    private AccountPreferences() {

    }

    /**
     * The file checked is named by username exactly as passed; a null or empty name gives false.
     */
    public synchronized static boolean hasAccountSettings(final String username) {
        if (!CharSequenceUtils.isNullOrEmpty(username)) {
            SharedPreferences settings = RedditApplication.getAppContext().getSharedPreferences(username, Context.MODE_PRIVATE);
            return settings.contains(ACCOUNT_FLAG_KEY);
        } else {
            return false;
        }
    }

    public static void markAccountSettings(final String username) {
        if (!CharSequenceUtils.isNullOrEmpty(username)) {
            final String accountName = username.toLowerCase(Locale.ENGLISH);
            // Mark that this user has had settings for them saved, so we don't use the defaults
            SharedPreferences accountSettings = RedditApplication.getAppContext().getSharedPreferences(accountName, Context.MODE_PRIVATE);
            // apply writes to disk in the background, but the in-memory preferences hold the flag
            // at once, so later lookups in this process already pick the account file.
            accountSettings.edit().putBoolean(ACCOUNT_FLAG_KEY, true).apply();
        }
    }

    /**
     * With a null prefix the debug line reads Returning default setting: null.
     */
    public static SharedPreferences getDefaultPreferences() {
        return getGenericPreferences(RedditApplication.getAppContext(), null);
    }

    public static SharedPreferences getGenericPreferencesFor(final String prefix) {
        return getGenericPreferences(RedditApplication.getAppContext(), prefix);
    }

    public static SharedPreferences getCurrentAccountPreferences(final String prefix) {
        return getAccountPreferences(RedditApplication.getAppContext(), prefix);
    }
}
