/*
 * Keeps one shared map from lower-cased subreddit names to icon strings, mirrored into a
 * preference string set. The constructor rebuilds the map from stored entries of the form name +
 * separator + icon. Each setIcon call rewrites the whole set from the map, so the stored set and
 * the map hold the same entries. getInstance creates the instance lazily under a static lock,
 * while setIcon and getIcon synchronize on the instance itself.
 */
package app.cache;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.util.AccountPreferences;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

/**
 * Manages the icons of subreddits.
 */
public final class SubredditIconManager {
    private HashMap<String, String> icons;
    private static SubredditIconManager instance;
    private static final Object lock = new Object();

    private SubredditIconManager() {
        this.icons = new HashMap<>();

        // Load the subreddit icons
        SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor("SubredditIconManager");
        HashSet<String> stringSet = new HashSet<>(preferences.getStringSet("subredddit_icon", new HashSet<>()));

        for (String currentString : stringSet) {
            // The -1 limit keeps a trailing empty part, so an entry that ends in the separator
            // yields an empty icon, which the check below drops.
            String subredditName = currentString.split("###SUBREDDIT_icon###", -1)[0];

            String subredditIcon = currentString.split("###SUBREDDIT_icon###", -1)[1];

            if (!CharSequenceUtils.isNullOrEmpty(subredditName) && !CharSequenceUtils.isNullOrEmpty(subredditIcon)) {
                icons.put(subredditName, subredditIcon);
            }
        }
    }

    public static SubredditIconManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SubredditIconManager();
            }
            return instance;
        }
    }

    public synchronized void setIcon(String subredditName, String subredditIcon) {
        if (StringUtils.equalsIgnoreCase(subredditName, "random")) return;

        // Debug log
        AppLog.logDebug("Adding icon: " + subredditName + "  - " + subredditIcon);

        // Save icon
        subredditName = subredditName.toLowerCase(Locale.ENGLISH).trim();
        icons.remove(subredditName);
        // The stored key is lower-cased and trimmed to match the normalization in getIcon, and a
        // later call for the same name replaces its icon.
        icons.put(subredditName, subredditIcon);

        HashSet<String> outputSet = new HashSet<>();

        String separator = "###SUBREDDIT_icon###";

        // The set is rebuilt from every map entry rather than patched, so the stored set mirrors
        // the map after each call.
        for (String currentString : icons.keySet()) {
            outputSet.add(currentString + separator + icons.get(currentString));
        }

        // Save the updated map
        SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor("SubredditIconManager");
        preferences.edit().putStringSet("subredddit_icon", outputSet).apply();
    }

    public synchronized String getIcon(String subredditName) {
        // A null or empty name returns null, the same result as a name with no stored icon.
        if (StringUtils.isEmpty(subredditName)) return null;

        subredditName = subredditName.toLowerCase(Locale.ENGLISH).trim();

        if (icons.containsKey(subredditName)) {
            return icons.get(subredditName);
        } else {
            return null;
        }
    }
}
