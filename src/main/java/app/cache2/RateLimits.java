/*
 * Keeps the last reddit rate-limit state in the "OAuthRateHelper" shared preferences and uses it
 * to gate calls. updateFromResponse parses the date, x-ratelimit-reset and x-ratelimit-remaining
 * headers, and storeRateLimit writes them only if that Date is not older than the stored one.
 * canMakeCall reads the stored reset time and remaining count. clear removes all three keys, after
 * which calls are allowed again until another response is stored.
 */
package app.cache2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.util.AccountPreferences;
import app.util.NoOpLogger;

public final class RateLimits {

    /**
     * Preference keys used by the getters, storeRateLimit and clear; the fields are not final, so
     * reassigning one changes where every method reads and writes.
     */
    public static String resetTimeKey = "RATE_RESET_TIME";
    public static String remainingCallsKey = "RATE_REMAINING_CALLS";
    public static String lastUpdatedKey = "RATE_LAST_UPDATED";

    // Last updated is [date / time reddit server last updated]
    private static Date getLastUpdated() {
        SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor("OAuthRateHelper");
        // With nothing stored this is the epoch, so any post-1970 Date header passes the check in
        // storeRateLimit on the first stored response.
        return new Date(preferences.getLong(lastUpdatedKey, 0L));
    }

    // Default to 600 as initial value
    public static int getRemainingCalls() {
        SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor("OAuthRateHelper");

        return preferences.getInt(remainingCallsKey, 600);
    }

    // If no reset time has been set yet, return the current time in ms
    public static long getResetTime() {
        SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor("OAuthRateHelper");
        return preferences.getLong(resetTimeKey, System.currentTimeMillis());
    }

    public static boolean canMakeCall(String endpoint) {
        // Logged-out users are never blocked here.
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            return true;
        }

        // With no stored reset time getResetTime returns the current time, so this is true and the
        // call goes ahead.
        boolean pastResetTime = System.currentTimeMillis() >= getResetTime();
        if (pastResetTime) {
            return true;
        }

        // Reached only before the stored reset time; for example 0 remaining with the reset still
        // ahead returns false.
        boolean hasRemainingCalls = getRemainingCalls() > 0;
        if (!hasRemainingCalls) {
            NoOpLogger.log("Errors", "Rate limiting", "No remaining calls");
        }

        return hasRemainingCalls;
    }

    public static void updateFromResponse(NetworkResponse response, String endpoint) {

        if (response == null) {
            return;
        }

        Map<String, String> headers = response.headers;

        if (headers == null || headers.size() == 0) {
            return;
        }

        String dateHeaderKey = "date";
        String resetHeaderKey = "x-ratelimit-reset";
        String remainingHeaderKey = "x-ratelimit-remaining";

        String date = headers.get(dateHeaderKey);
        String reset = headers.get(resetHeaderKey);
        String remaining = headers.get(remainingHeaderKey);

        // Clients should expect this header [x-ratelimit-reset] to indicate the number of seconds until the current rate limit period ends.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(remaining) || TextUtils.isEmpty(reset)) {
            return;
        }

        try {
            int resetSeconds = Integer.parseInt(reset);
            // Parsed as a float and truncated, so "598.0" gives 598 and "0.7" gives 0.
            int remainingCalls = (int) Float.parseFloat(remaining);

            // The header is relative seconds, turned into an absolute time: "120" gives now +
            // 120,000 ms.
            long resetTime = System.currentTimeMillis() + (resetSeconds * 1000);

            // Date since reddit server last updated this piece of info
            Date dateHeader = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date);

            storeRateLimit(endpoint, dateHeader, resetTime, remainingCalls);
        } catch (Exception e) {
            // Any malformed number or date lands here, and the stored values stay as they were.
            e.printStackTrace();
        }
    }

    public static void clear() {
        SharedPreferences.Editor editor = AccountPreferences.getGenericPreferencesFor("OAuthRateHelper").edit();
        editor.remove(resetTimeKey);
        editor.remove(remainingCallsKey);
        editor.remove(lastUpdatedKey);
        editor.apply();
    }

    private static void storeRateLimit(String endpoint, Date dateUpdated, long resetTime, int remaining) {

        Date lastKnownUpdate = getLastUpdated();
        // Equal dates are accepted too, because the Date header has one-second precision: two
        // responses in the same second both store, and the one processed later wins.
        if (dateUpdated.after(lastKnownUpdate) || dateUpdated.equals(lastKnownUpdate)) {

            SharedPreferences.Editor editor = AccountPreferences.getGenericPreferencesFor("OAuthRateHelper").edit();
            editor.putLong(resetTimeKey, resetTime);
            editor.putInt(remainingCallsKey, remaining);
            editor.putLong(lastUpdatedKey, dateUpdated.getTime());
            editor.apply();
        }
    }

}
