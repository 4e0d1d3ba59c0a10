/*
 * Decides whether the night theme is on and stores the result in a static flag that the getters
 * read. The decision comes from per-account preferences, from the system UI mode, or from a
 * nightly time window in the settings singleton. updateNightMode must run before getNightMode or
 * isNightModeOn reflect the settings. isAutoNightNow passes the current time to
 * isInAutoNightRange, which compares it with today's start and end times.
 */
package app.util;

import android.content.res.Configuration;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.receiver.ThemeReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.util2.AppLog;

import java.util.Calendar;
import java.util.Date;

public class NightModeHelper {
    // 1 when night mode is off, 2 when it is on
    private static int nightMode;

    /**
     * The comparisons use strict after and before, so a time equal to a bound counts as outside.
     * Both bounds are built on today's date, so a date from another day is compared against
     * today's window.
     */
    public static boolean isInAutoNightRange(final Date date) {
        final int startHour = SettingsSingleton.getCurrentSettings().autoNightStartHour;
        final int startMin = SettingsSingleton.getCurrentSettings().autoNightStartMin;
        final int endHour = SettingsSingleton.getCurrentSettings().autoNightEndHour;
        final int endMin = SettingsSingleton.getCurrentSettings().autoNightEndMin;
        try {
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, startHour);
            start.set(Calendar.MINUTE, startMin);
            start.set(Calendar.SECOND, 0);

            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, endHour);
            end.set(Calendar.MINUTE, endMin);
            end.set(Calendar.SECOND, 0);

            AppLog.logDebugTagged("NightHelper", "startHour: " + startHour);
            AppLog.logDebugTagged("NightHelper", "endHour: " + endHour);

            // Example with start 22:00 and end 06:00: the end moves to tomorrow 06:00. An input of
            // 03:00 is before the end hour, so it becomes tomorrow 03:00, which lies inside the
            // window, giving true. An input of 23:00 is compared directly and is also true. An
            // input of 12:00 gives false.
            if (endHour < startHour) {
                AppLog.logDebugTagged("NightHelper", "Setting the end to tomorrow");
                // If it goes to tomorrow, set end date to tomorrow.
                end.add(Calendar.DAY_OF_MONTH, 1);

                // If the input date is before the end time,
                // then it was on today's date but we need to use tomorrow's date
                // so add a day to input date time. Calculation will do the rest
                if (date.getHours() < endHour || (date.getHours() == endHour && date.getMinutes() < endMin)) {
                    AppLog.logDebugTagged("NightHelper", "Adding a day to the input date");
                    // Copy the given date to a new calendar instance
                    Calendar user = Calendar.getInstance();
                    user.setTime(date);
                    // Add one day to it
                    user.add(Calendar.DAY_OF_MONTH, 1);

                    // Now get the date with an added day
                    return user.getTime().after(start.getTime()) && user.getTime().before(end.getTime());
                }
            }

            // Do a normal comparison
            return date.after(start.getTime()) && date.before(end.getTime());
        } catch (Exception e) {
            // Any failure is logged and falls through to false, which is treated as not night.
            AppLog.logError(e);
        }

        return false;
    }

    public static void updateNightMode(boolean notify) {
        boolean followSystem = AccountPreferences.getCurrentAccountPreferences("NightHelper").getBoolean("night_mode_follow", true);
        boolean forceOff = AccountPreferences.getCurrentAccountPreferences("NightHelper").getBoolean("night_mode_force_off", false);
        boolean forceOn = AccountPreferences.getCurrentAccountPreferences("NightHelper").getBoolean("night_mode_force_on", false);
        boolean auto = AccountPreferences.getCurrentAccountPreferences("NightHelper").getBoolean("night_mode_auto", false);

        // Following the system wins over force-off, force-off wins over force-on, and force-on
        // wins over auto.
        if (followSystem) {
            // Masking uiMode keeps only the night bits. An undefined value matches neither case
            // and leaves nightMode unchanged.
            switch (RedditApplication.getAppContext().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    nightMode = 1;
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    nightMode = 2;
                    break;
            }
        } else if (forceOff) {
            nightMode = 1;
        } else if (forceOn) {
            nightMode = 2;
        } else if (auto) {
            if (NightModeHelper.isAutoNightNow()) {
                nightMode = 2;
            } else {
                nightMode = 1;
            }
        }

        // The theme change is broadcast through ThemeReceiver only when notify is true; otherwise
        // the flag changes silently.
        if (notify) {
            ThemeReceiver.broadcast();
        }
    }

    public static int getNightMode() {
        return nightMode;
    }

    /**
     * Reads the same preference and default as updateNightMode, so it reflects the setting even
     * before updateNightMode runs.
     */
    public static boolean isFollowingSystemNight() {
        return AccountPreferences.getCurrentAccountPreferences("NightHelper").getBoolean("night_mode_follow", true);
    }

    public static boolean isAutoNightNow() {
        return isInAutoNightRange(Calendar.getInstance().getTime());
    }

    public static boolean isNightModeOn() {
        return nightMode == 2;
    }
}
