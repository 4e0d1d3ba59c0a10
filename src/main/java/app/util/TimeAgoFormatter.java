/*
 * Turns Unix timestamps in seconds into short relative ages, longer account-age phrases, or a
 * day-month-year date. The relative forms subtract the timestamp from the current clock and pick
 * the largest whole unit, truncating toward zero.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util2.AppLog;

public final class TimeAgoFormatter {

    /**
     * Takes the number of seconds since epoch
     *
     * @return how long ago an absolute number of seconds is from now
     */
    public static String formatTimeAgo(long seconds) {
        // bail immediately if we arent given a datestring
        if (seconds == 0) {
            return null;
        }

        long nowSeconds = System.currentTimeMillis() / 1000;
        long timeDiff = nowSeconds - seconds;
        // 31536000 is 365 days in seconds. For example, a difference of 90000 skips this check,
        // passes the 86400 check and returns 90000/86400 = "1d". A future timestamp gives a
        // negative difference and falls through to "just now".
        if (timeDiff >= 31536000) {
            return timeDiff / 60 / 60 / 24 / 365 + "y";
        } else if (timeDiff >= 86400) {
            return timeDiff / 60 / 60 / 24 + "d";

        } else if (timeDiff >= 3600) {
            return timeDiff / 60 / 60 + "h";
        } else if (timeDiff >= 60) {
            return timeDiff / 60 + "m";
        } else {
            return "just now";
        }
    }

    public static String formatRedditorAge(long seconds) {
        // bail immediately if we aren't given a datestring
        if (seconds == 0) {
            return null;
        }

        long nowSeconds = System.currentTimeMillis() / 1000;
        long timeDiff = nowSeconds - seconds;
        AppLog.logDebug("Diff: " + timeDiff);
        String pluralS = "s";
        if (timeDiff >= 31536000) {
            long years = timeDiff / 60 / 60 / 24 / 365;
            // Each branch starts at one whole unit, so only a value of exactly 1 takes the
            // singular form. For example, 3599 seconds gives "redditor for 59 minutes" and 3600
            // gives "redditor for 1 hour".
            return "redditor for " + years + " year" + (years <= 1 ? "" : pluralS);
        } else if (timeDiff >= 86400) {
            long days = timeDiff / 60 / 60 / 24;
            return "redditor for " + days + " day" + (days <= 1 ? "" : pluralS);
        } else if (timeDiff >= 3600) {
            long hours = timeDiff / 60 / 60;
            return "redditor for " + hours + " hour" + (hours <= 1 ? "" : pluralS);
        } else if (timeDiff >= 60) {
            long minutes = timeDiff / 60;
            return "redditor for " + minutes + " minute" + (minutes <= 1 ? "" : pluralS);
        } else {
            return "redditor for just now";
        }
    }

    public static String formatDate(long seconds) {
        // Uses the default locale and time zone, so month names and the day boundary depend on the
        // device.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        return format.format(new Date(seconds * 1000));
    }
}
