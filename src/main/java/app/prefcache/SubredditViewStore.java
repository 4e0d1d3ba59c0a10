/*
 * Keeps each subreddit's view mode as an int in a static map keyed by lowercased name, saved
 * through MapPrefs and loaded by init. Lookups with no stored mode fall back to the UI mode from
 * UiModeSingleton; each change posts a SubredditPrefsChangedEvent and rewrites the saved map.
 */
package app.prefcache;

import android.text.TextUtils;

import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

import app.model.SubredditPrefsChangedEvent;

import java.util.HashMap;
import java.util.Locale;

import app.eventbus.Bus;

import app.util2.CharSequenceUtils;

/**
 * Stores/retrieves per-subreddit view modes
 */
public final class SubredditViewStore {

    static HashMap<String, Integer> viewModes = new HashMap<>();

    public static int getViews(String key) {

        // Check for no key
        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return defaultViews();
        }

        // Check for view
        if (hasViews(key)) {
            // Unboxing cannot hit null here: values enter only as boxed ints from setViews or
            // Integer.parseInt, and hasViews confirmed the key.
            return viewModes.get(key.toLowerCase(Locale.ENGLISH));
        }

        return defaultViews();
    }

    public static boolean hasViews(String key) {

        // Safety check
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // Return if key exists
        return viewModes.containsKey(key.toLowerCase(Locale.ENGLISH));
    }

    public static void removeViews(String key) {

        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return;
        }

        // Clear view
        viewModes.remove(key.toLowerCase(Locale.ENGLISH));

        // Post event
        Bus.getInstance().post(new SubredditPrefsChangedEvent());

        //  Save views
        saveViews();
    }

    public static void setViews(String subreddit, int viewMode) {

        if (CharSequenceUtils.isNullOrEmpty(subreddit)) {
            return;
        }

        // Set view
        viewModes.put(subreddit.toLowerCase(Locale.ENGLISH), viewMode);

        // Post event
        Bus.getInstance().post(new SubredditPrefsChangedEvent());

        // Save views
        saveViews();
    }

    private static int defaultViews() {
        return UiModeSingleton.getInstance().getMode();
    }

    public static void init() {
        // Load views
        loadViews();
    }

    static void loadViews() {
        // Stored under a preference key distinct from the sort store's per_sub_sorts.
        MapPrefs.loadIntMap("per_sub_views_", viewModes);
    }

    public static void saveViews() {
        MapPrefs.saveIntMap("per_sub_views_", viewModes);
    }

}
