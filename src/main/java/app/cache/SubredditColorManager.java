package app.cache;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.util.AccountPreferences;
import app.util2.CharSequenceUtils;

/**
 * Manages the color assigned to subreddits.
 */
public final class SubredditColorManager {
    /**
     * Keys are lower-cased, trimmed subreddit names and values are color ints. Every setColor
     * rewrites the whole stored set from this map.
     */
    private HashMap<String, java.lang.Integer> colors;
    private static SubredditColorManager instance;
    private static final Object lock = new Object();

    private SubredditColorManager() {
        this.colors = new HashMap<>();

        // Load the subreddit colors
        SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor("SubredditColorManager");
        // Copied because the returned set must not be modified. Each entry is "name + separator +
        // color", with the color parsed as an int.
        HashSet<String> stringSet = new HashSet<>(preferences.getStringSet("subredddit_color", new HashSet<>()));

        for (String currentString : stringSet) {
            String subredditName = currentString.split("###subreddit_color_###")[0];

            Integer subredditColor = Integer.parseInt(currentString.split("###subreddit_color_###")[1]);

            if (!CharSequenceUtils.isNullOrEmpty(subredditName)) {
                colors.put(subredditName, subredditColor);
            }
        }

        // Set default colors for the special subreddits if not already set
        if (!colors.containsKey("frontpage")) {
            // Defaults are set only when missing, so a saved choice survives. Each setColor call
            // here also persists all entries loaded so far.
            setColor("frontpage", -48383);
        }
        if (!colors.containsKey("random")) {
            setColor("random", -16121);
        }
        if (!colors.containsKey("popular")) {
            setColor("popular", -11684180);
        }
        if (!colors.containsKey("friends")) {
            setColor("friends", -278483);
        }
    }

    public static SubredditColorManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SubredditColorManager();
            }
            return instance;
        }
    }

    /**
     * Stored names are lower-cased and trimmed; a second call for the same name replaces its
     * color. Listings parse on several request threads at once, so one call runs at a time.
     */
    public synchronized void setColor(String subredditName, Integer subredditColor) {
        subredditName = subredditName.toLowerCase(Locale.ENGLISH).trim();
        colors.remove(subredditName);
        colors.put(subredditName, subredditColor);

        HashSet<String> outputSet = new HashSet<>();

        String separator = "###subreddit_color_###";

        for (String currentString : colors.keySet()) {
            outputSet.add(currentString + separator + colors.get(currentString));
        }

        // Save the updated map
        SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor("SubredditColorManager");
        preferences.edit().putStringSet("subredddit_color", outputSet).apply();
    }

    public synchronized Integer getColor(String subredditName) {
        // Returned for empty names and for any name with no saved color.
        Integer DEFAULT_COLOR = -11624729;

        if (StringUtils.isEmpty(subredditName)) return DEFAULT_COLOR;

        subredditName = subredditName.toLowerCase(Locale.ENGLISH).trim();

        // We have a saved color
        if (colors.containsKey(subredditName)) {
            return colors.get(subredditName);
        } else {
            // Default color
            return DEFAULT_COLOR;
        }
    }
}
