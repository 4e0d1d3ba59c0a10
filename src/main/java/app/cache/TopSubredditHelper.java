/*
 * Counts how often each subreddit is visited for the current account and keeps the four
 * most-visited ones published as Android dynamic launcher shortcuts. Counts live in account
 * preferences under "top_subreddits_new" as a string set of "name::count" entries. Each change
 * follows the same path: loadTopSubreddits, change the map, then saveTopSubreddits, which writes
 * the set, rebuilds shortcuts and posts a TopSubredditsChangedEvent. Shortcut icons are fetched
 * one at a time through Glide callbacks, and the shortcuts are published only after the last fetch
 * has finished.
 */
package app.cache;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.RedditSections;
import com.bumptech.glide.request.RequestOptions;
import app.model.TopSubredditsChangedEvent;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.util.AccountPreferences;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.TestUtils;
import app.eventbus.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Static-only helper; the "recordTopSubreddits" setting gates both reading and writing of counts.
 */
public final class TopSubredditHelper {
    /**
     * Tag passed to the tagged debug log calls in this class.
     */
    static final String logTag = "q";

    // Clear the top subreddits
    public static void resetTopSubreddits() {
        // Under Robolectric the method returns early, so neither preferences nor the shortcut
        // service are touched.
        if (TestUtils.isRobolectric()) return;

        // Clear preferences
        AccountPreferences.getCurrentAccountPreferences(TopSubredditHelper.class.getSimpleName()).edit().remove("top_subreddits_new").apply();

        // Remove shortcuts
        removeShortcuts();

    }

    /**
     * Clears every dynamic shortcut the app has published, not only the ones built here.
     */
    private static void removeShortcuts() {

        // Any failure from the shortcut service is logged and swallowed, so callers never see an
        // exception from here.
        try {

            // ShortcutManager exists only from API 25 (N_MR1); on older devices nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = RedditApplication.getAppContext().getSystemService(ShortcutManager.class);
                shortcutManager.removeAllDynamicShortcuts();
            }

        } catch (Exception e) {
            AppLog.logError(e);
        }

    }

    /**
     * Drops a subreddit's count entirely rather than decrementing it, then saves, which also
     * republishes the shortcuts. Unlike addSubredditVisit, sub-search names are not filtered here.
     */
    public static void removeSubredditVisit(Context context, final String subredditName) {
        // Don't save if empty
        if (CharSequenceUtils.isNullOrEmpty(subredditName))
            return;

        AppLog.logDebug("Saving sub visit: " + subredditName);

        // Mod sections
        if (RedditSections.isModSection(subredditName)) {
            AppLog.logDebug("Mod sub visit skipped: " + subredditName);
            return;
        }

        // Ignore profiles
        if (RedditSections.isProfile(subredditName)) {
            AppLog.logDebug("Saving sub visit skipped: " + subredditName);
            return;
        }

        // Ignore domains
        if (RedditSections.isDomain(subredditName)) {
            AppLog.logDebug("Saving sub visit skipped: " + subredditName);
            return;
        }

        // Ignore searches
        if (RedditSections.isSearch(subredditName)) {
            AppLog.logDebug("Saving sub visit skipped: " + subredditName);
            return;
        }

        // Get the current list of top subreddits
        Map<String, Integer> subreddits = loadTopSubreddits();

        // If found, remove it
        if (subreddits.get(subredditName) != null) {
            // After removal the subreddit no longer appears in getTopSubreddits, and getVisitCount
            // returns null for it.
            subreddits.remove(subredditName);
        }

        // Save back to preferences
        saveTopSubreddits(context, subreddits);
    }

    /**
     * Returns a fresh mutable map that callers change and pass back to saveTopSubreddits. It is
     * empty when nothing is stored or recording is turned off, so while recording is off every
     * reader sees no visits.
     */
    private static Map<String, Integer> loadTopSubreddits() {
        // Nothing stored or disabled, bail out with a blank map
        if (!AccountPreferences.getCurrentAccountPreferences(TopSubredditHelper.class.getSimpleName()).contains("top_subreddits_new") || !SettingsSingleton.getCurrentSettings().recordTopSubreddits) {
            return new HashMap<>();
        }

        // Load preferences
        Set<String> preferenceSet = AccountPreferences.getCurrentAccountPreferences(TopSubredditHelper.class.getSimpleName()).getStringSet("top_subreddits_new", new HashSet<>());
        HashMap<String, Integer> preferenceMap = new HashMap<>();

        for (String sub : preferenceSet) {
            // Each stored entry has the form "name::count", for example "android::4", which splits
            // into "android" and 4.
            String[] parts = sub.split("::");

            AppLog.logDebugTagged(logTag, "Loading sub: " + parts[0] + " : " + parts[1]);

            preferenceMap.put(parts[0], Integer.parseInt(parts[1]));
        }

        return preferenceMap;
    }

    /**
     * Returns every recorded subreddit, most visited first. sortByVisits orders by ascending
     * count, so the key list is reversed. Example: {a:2, B:5, c:2} sorts to c, a, B and is
     * returned as B, a, c.
     */
    public static String[] getTopSubreddits() {
        // Load preferences
        Map<String, Integer> preferenceMap = loadTopSubreddits();

        // Sort by visits
        Map<String, Integer> sorted = sortByVisits(preferenceMap);

        AppLog.logDebugTagged(logTag, "Top values: " + sorted);

        ArrayList<String> subs = new ArrayList<>(sorted.keySet());
        Collections.reverse(subs);
        return subs.toArray(new String[subs.size()]);
    }

    /**
     * Same ordering as getTopSubreddits, cut to at most four names. An empty map gives an empty
     * array.
     */
    static String[] getTopFourSubreddits(Map<String, Integer> map) {
        // Return the top four subreddits
        Map<String, Integer> sorted = sortByVisits(map);

        AppLog.logDebugTagged(logTag, "Top values: " + sorted);

        ArrayList<String> subs = new ArrayList<>(sorted.keySet());
        Collections.reverse(subs);
        // The subList view is copied so the returned array does not depend on the reversed list.
        ArrayList<String> topSubs = new ArrayList<>(subs.subList(0, Math.min(4, subs.size())));
        return topSubs.toArray(new String[topSubs.size()]);
    }

    /**
     * Fetches the icon for shortcuts[index] and then moves on to index + 1. All steps share one
     * bitmaps array, and the last step publishes. A failed or skipped icon leaves its slot null,
     * and publishShortcuts then uses the default resource icon. The caller must pass a non-empty
     * array and start at index 0.
     */
    private static void updateShortcutIcon(final String[] shortcuts, final Bitmap[] bitmaps, final int index) {
        String url = SubredditIconManager.getInstance().getIcon(shortcuts[index]);

        AppLog.logDebug("Updating shortcuts:" + url);

        if (StringUtils.isNotEmpty(url)) {
            // Loading is asynchronous, so the next index starts only from inside these callbacks.
            // This keeps publishing until every slot has been resolved.
            Glide.with(RedditApplication.getAppContext()).asBitmap().load(url).apply(new RequestOptions()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    AppLog.logDebug("Updating shortcuts:" + resource);

                    // Save resulting bitmap
                    bitmaps[index] = resource;

                    // Update the next shortcut if needed
                    if (index < shortcuts.length - 1) {
                        // With three shortcuts the chain runs index 0, then 1, then 2, and the
                        // step at index 2 calls publishShortcuts.
                        updateShortcutIcon(shortcuts, bitmaps, index + 1);
                    } else {
                        // Publish the shortcuts
                        publishShortcuts(shortcuts, bitmaps);
                    }

                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    AppLog.logDebug("Updating shortcuts: failed");

                    // Update the next shortcut if needed
                    if (index < shortcuts.length - 1) {
                        // A load failure still moves the chain forward, so one bad icon cannot
                        // block publishing.
                        updateShortcutIcon(shortcuts, bitmaps, index + 1);
                    } else {
                        // Publish the shortcuts
                        publishShortcuts(shortcuts, bitmaps);
                    }
                }
            });

        } else {
            // Update the next shortcut if needed
            if (index < shortcuts.length - 1) {
                // With no icon URL known, no request is made and the chain continues straight
                // away.
                updateShortcutIcon(shortcuts, bitmaps, index + 1);
            } else {
                // Publish the shortcuts
                publishShortcuts(shortcuts, bitmaps);
            }
        }
    }

    /**
     * When recording is disabled, nothing is written and shortcuts are removed, so disabling the
     * setting also clears the launcher.
     */
    private static void saveTopSubreddits(Context context, final Map<String, Integer> subreddits) {
        // Exit early if not enabled
        if (!SettingsSingleton.getCurrentSettings().recordTopSubreddits) {
            removeShortcuts();
            return;
        }

        // The whole set is rebuilt from the map, so removed entries vanish from preferences.
        Set<String> newList = new HashSet<>();

        for (String subName : subreddits.keySet()) {
            AppLog.logDebugTagged(logTag, "Saving sub: " + subName + " : " + String.valueOf(subreddits.get(subName)));

            newList.add(subName + "::" + Integer.toString(subreddits.get(subName)));
        }

        // Save back to preferences
        AccountPreferences.getCurrentAccountPreferences(TopSubredditHelper.class.getSimpleName()).edit().putStringSet("top_subreddits_new", newList).apply();

        // Publish shortcuts
        updateShortcuts(context, subreddits);

        // Update UI
        Bus.getInstance().post(new TopSubredditsChangedEvent());
    }

    /**
     * Records one visit. Empty names, mod sections, profiles, domains, searches and sub-searches
     * are skipped before anything is loaded.
     */
    public static void addSubredditVisit(Context context, final String subredditName) {
        // Don't save if empty
        if (CharSequenceUtils.isNullOrEmpty(subredditName))
            return;

        AppLog.logDebug("Saving sub visit: " + subredditName);

        // Mod sections
        if (RedditSections.isModSection(subredditName)) {
            AppLog.logDebug("Mod sub visit skipped: " + subredditName);
            return;
        }

        // Ignore profiles
        if (RedditSections.isProfile(subredditName)) {
            AppLog.logDebug("Saving sub visit skipped: " + subredditName);
            return;
        }

        // Ignore domains
        if (RedditSections.isDomain(subredditName)) {
            AppLog.logDebug("Saving sub visit skipped: " + subredditName);
            return;
        }

        // Ignore searches
        if (RedditSections.isSearch(subredditName)) {
            AppLog.logDebug("Saving sub visit skipped: " + subredditName);
            return;
        }

        // Ignore searches
        if (RedditSections.isSubSearch(subredditName)) {
            AppLog.logDebug("Saving full sub visit skipped: " + subredditName);
            return;
        }

        // Get the current list of top subreddits
        Map<String, Integer> subreddits = loadTopSubreddits();

        // Already in the list, increase count
        if (subreddits.get(subredditName) != null) {
            // Example: a stored "android::3" becomes "android::4" after this visit.
            subreddits.put(subredditName, subreddits.get(subredditName) + 1);
        } else {
            // First time, set to one
            subreddits.put(subredditName, 1);
        }

        // Save back to preferences
        saveTopSubreddits(context, subreddits);
    }

    /**
     * Returns a LinkedHashMap in ascending order of visit count. Ties are broken by name in
     * descending case-insensitive order, so after callers reverse the keys, equal counts read
     * alphabetically.
     */
    static Map<String, Integer> sortByVisits(Map<String, Integer> unsortMap) {
        // Convert Map to List
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(unsortMap.entrySet());

        // Sort list with comparator, to compare the Map values
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // Get the visit counts
                int visitCompare = o1.getValue().compareTo(o2.getValue());

                // Check visit count first
                if (visitCompare != 0)
                    return visitCompare;

                // The arguments are reversed on purpose, so names compare descending here and
                // ascending once reversed.
                return o2.getKey().compareToIgnoreCase(o1.getKey());
            }
        });

        // Convert sorted map back to a Map
        Map<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
        // LinkedHashMap keeps the sorted insertion order, which the callers rely on when reading
        // keySet.
        for (Iterator<Map.Entry<String, Integer>> it = list.iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> entry = it.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Rebuilds the launcher shortcuts from the given map. Exceptions are logged and not rethrown,
     * so a shortcut failure never breaks saving.
     */
    private static void updateShortcuts(Context context, final Map<String, Integer> subreddits) {
        AppLog.logDebugTagged(logTag, "Updating shortcuts!");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                // Get the top four subreddits
                final String[] shortcuts = getTopFourSubreddits(subreddits);

                // Prepare an array to hold all of the icons
                final Bitmap[] bitmaps = new Bitmap[shortcuts.length];

                // With no subreddits there is nothing to fetch, so publishing is called directly
                // and, with an empty list, removes all shortcuts.
                if (shortcuts.length == 0) {
                    // Nothing to fetch, clear the shortcuts
                    publishShortcuts(shortcuts, bitmaps);
                } else {
                    // Handle fetching the icons and publishing the shortcuts
                    updateShortcutIcon(shortcuts, bitmaps, 0);
                }

            }

        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    private static void publishShortcuts(final String[] shortcuts, final Bitmap[] bitmaps) {
        // List to hold shortcuts
        List<ShortcutInfo> infos = new ArrayList<>();

        // Create a shortcut for each top sub
        AppLog.logDebug("Updating shortcuts:" + shortcuts.length);

        // Logs each slot; null slots are the ones that get the default icon.
        for (Bitmap bitmap : bitmaps) {
            AppLog.logDebug("Updating shortcuts:" + bitmap);
        }

        for (int x = 0; x < shortcuts.length; x++) {
            // Using the subreddit name as the id lets setDynamicShortcuts replace an existing
            // shortcut for the same subreddit.
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(RedditApplication.getAppContext(), shortcuts[x])
                .setShortLabel(shortcuts[x])
                .setLongLabel(shortcuts[x])
                .setIntent(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("sync://reddit.com/r/" + shortcuts[x])));

            if (bitmaps[x] != null) {
                builder.setIcon(Icon.createWithBitmap(bitmaps[x]));
            } else {
                builder.setIcon(Icon.createWithResource(RedditApplication.getAppContext(), R.mipmap.ic_shortcut_subreddit));
            }

            infos.add(builder.build());
        }

        // Get the shortcut manager
        ShortcutManager shortcutManager = RedditApplication.getAppContext().getSystemService(ShortcutManager.class);

        // Shortcuts are set only when the list is non-empty and the iconShortcuts setting is on;
        // otherwise all dynamic shortcuts are removed.
        if (infos.size() > 0 && SettingsSingleton.getCurrentSettings().iconShortcuts) {
            // Update shortcuts
            boolean result = shortcutManager.setDynamicShortcuts(infos);
            AppLog.logDebugTagged(logTag, "Set dynamic shortcuts: " + result);
        } else {
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    /**
     * Returns null when the subreddit was never recorded or recording is disabled.
     */
    public static Integer getVisitCount(final String subreddit) {
        return loadTopSubreddits().get(subreddit);
    }

}
