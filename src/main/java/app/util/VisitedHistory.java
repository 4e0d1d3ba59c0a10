package app.util;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.model.HistoryChangedEvent;
import app.ui.common.MultiNameList;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.TestUtils;
import app.eventbus.Bus;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.Collections;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * History is one string under "_visited_" for the current account, with entries joined by
 * "###VISITED###", oldest first, at most 20. A value containing the separator is read back as
 * several entries. Every method except getVisitedList and getVisitedArray returns early under
 * Robolectric.
 */
public final class VisitedHistory {
    public static void clearHistory() {
        if (TestUtils.isRobolectric()) {
            return;
        }

        // Clear the visited list
        AccountPreferences.getCurrentAccountPreferences("VisitedManager").edit().remove("_visited_").apply();

        // Notify anything listening on the EventBus
        Bus.getInstance().post(new HistoryChangedEvent());
    }

    public static MultiNameList getVisitedList() {
        if (getVisitedArray() != null) {
            MultiNameList visited = new MultiNameList(getVisitedArray());
            // Reverse it so the most recently viewed is shown first
            Collections.reverse(visited);
            return visited;
        } else {
            // Visited list is empty
            return new MultiNameList();
        }
    }

    // Get the array of all the visited strings
    @Nullable
    public static String[] getVisitedArray() {
        // With recording off this returns null even when entries are stored, so turning recording
        // off hides history without deleting it.
        if (!SettingsSingleton.getCurrentSettings().recordHistory) {
            return null;
        }
        SharedPreferences p = AccountPreferences.getCurrentAccountPreferences("VisitedManager");
        if (p.contains("_visited_")) {
            final String visitedRaw = p.getString("_visited_", null);
            // An empty stored string counts as no history, not as one empty entry.
            if (CharSequenceUtils.isNullOrEmpty(visitedRaw)) {
                return null;
            }
            return visitedRaw.split("###VISITED###");
        }
        return null;
    }

    // Checks if you have ever visited somewhere
    public static boolean hasVisited() {
        if (TestUtils.isRobolectric()) {
            return false;
        }
        return ArrayUtils.isNotEmpty(getVisitedArray());
    }

    // Clear a certain visited string
    public static void removeVisited(String visitedClear) {
        if (TestUtils.isRobolectric()) {
            return;
        }

        // Get the visited string
        String[] visitedStrings = getVisitedArray();

        // The change event below is posted even when nothing was stored.
        if (visitedStrings != null) {
            MultiNameList visited = new MultiNameList(visitedStrings);

            // Remove this string
            visited.removeName(visitedClear);

            if (visited.size() == 0) {
                // Clear if no entries left
                AccountPreferences.getCurrentAccountPreferences("VisitedManager").edit().remove("_visited_").apply();
            } else {
                // Save this visited string
                AccountPreferences.getCurrentAccountPreferences("VisitedManager")
                        .edit()
                        .putString("_visited_", StringUtils.join(visited.toStringArray(), "###VISITED###"))
                        .apply();
            }
        }

        // Notify anything listening on the EventBus
        Bus.getInstance().post(new HistoryChangedEvent());
    }

    // Add a visited string
    public static void addVisited(String value) {
        AppLog.logDebugTagged("VisitedManager", "Saving visited: " + value);

        if (TestUtils.isRobolectric()) {
            return;
        }

        // No empty values
        if (CharSequenceUtils.isNullOrEmpty(value)) {
            return;
        }

        // Respect the preference
        if (!SettingsSingleton.getCurrentSettings().recordHistory) {
            return;
        }

        // Removing the value and re-adding it moves a repeat visit to the newest end instead of
        // duplicating it. The cap then drops entries from the oldest end.
        MultiNameList visited = new MultiNameList();

        if (getVisitedArray() != null) {
            // Get all previously viewed places
            visited.addUniqueAll(getVisitedArray());
        }

        // Remove this visited item
        visited.remove(value);

        // Put this new place at the end of the list
        visited.add(value);

        // Only save the last 20 entries
        while (visited.size() > 20) {
            // Remove the first element
            visited.remove(0);
        }

        if (visited.size() == 0) {
            // Clear if no entries left
            AccountPreferences.getCurrentAccountPreferences("VisitedManager").edit().remove("_visited_").apply();
        } else {
            // Save this visited string
            AccountPreferences.getCurrentAccountPreferences("VisitedManager")
                    .edit()
                    .putString("_visited_", StringUtils.join(visited.toStringArray(), "###VISITED###"))
                    .apply();
        }

        // Notify anything listening on the EventBus
        Bus.getInstance().post(new HistoryChangedEvent());
    }
}
