/*
 * Keeps each subreddit's chosen post sort in a static in-memory map, keyed by the lowercased name,
 * and mirrors it to preferences through MapPrefs. init must run first to load saved sorts; until
 * then every lookup falls back to a default. Each change posts a SubredditPrefsChangedEvent and
 * then rewrites the whole saved map.
 */
package app.prefcache;

import android.util.Pair;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.RedditSections;

import app.model.SubredditPrefsChangedEvent;

import java.util.HashMap;
import java.util.Locale;

import app.eventbus.Bus;

import app.util.PostsHelper;

import app.util2.CharSequenceUtils;

/**
 * Stores/retrieves per-subreddit post sort
 */
public final class SubredditSortStore {

    /**
     * Values are sort names later passed to PostsHelper.parseSortOption; keys are lowercased with
     * Locale.ENGLISH so lookups ignore case.
     */
    static HashMap<String, String> sorts = new HashMap<>();

    /**
     * Friends and profile views default to New, searches to Relevance, and anything else to the
     * user's postSort setting.
     */
    private static Pair<String, String> defaultSort(String identifier) {

        if ("friends".equalsIgnoreCase(identifier)) {
            return new Pair<>("New", null);
        } else if (RedditSections.isSearch(identifier)) {
            return new Pair<>("Relevance", null);
        } else if (RedditSections.isSubSearch(identifier)) {
            return new Pair<>("Relevance", null);
        } else if (RedditSections.isProfile(identifier)) {
            return new Pair<>("New", null);
        } else {
            return SettingsSingleton.getCurrentSettings().postSort;
        }
    }

    public static Pair<String, String> getSort(String key) {

        // Check for no key
        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return defaultSort(key);
        }

        // Check for sort
        if (hasSort(key)) {
            // Example: after setSort("Pics", "top"), getSort("PICS") finds key pics and parses the
            // stored name top.
            return PostsHelper.parseSortOption(getSortName(key.toLowerCase(Locale.ENGLISH)));
        }

        return defaultSort(key);
    }

    public static String getSortName(String key) {

        // Check for no key
        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return null;
        }

        // Check for sort
        if (hasSort(key)) {
            return sorts.get(key.toLowerCase(Locale.ENGLISH));
        }

        return null;
    }

    public static boolean hasSort(String subreddit) {
        // Lowercases without a null check, so callers must pass a non-null name.
        return sorts.containsKey(subreddit.toLowerCase(Locale.ENGLISH));
    }

    public static void removeSort(String subreddit) {

        if (CharSequenceUtils.isNullOrEmpty(subreddit)) {
            return;
        }

        // Clear sort
        sorts.remove(subreddit.toLowerCase(Locale.ENGLISH));

        // Post event
        Bus.getInstance().post(new SubredditPrefsChangedEvent());

        //  Save sorts
        saveSorts();
    }

    public static void setSort(String subreddit, String sort) {

        if (CharSequenceUtils.isNullOrEmpty(subreddit)) {
            return;
        }

        // Set sort
        sorts.put(subreddit.toLowerCase(Locale.ENGLISH), sort);

        // Post event
        Bus.getInstance().post(new SubredditPrefsChangedEvent());

        // Save sorts
        saveSorts();
    }

    public static void init() {
        // Load sorts
        loadSorts();
    }

    static void loadSorts() {
        MapPrefs.loadStringMap("per_sub_sorts", sorts);
    }

    public static void saveSorts() {
        MapPrefs.saveStringMap("per_sub_sorts", sorts);
    }

}
