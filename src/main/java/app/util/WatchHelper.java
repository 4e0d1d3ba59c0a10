/*
 * Keeps a per-account map from lowercased subreddit names to watch strings. The map is stored as
 * one preference string of "name:value" entries joined by ";". loadWatchMap parses that string on
 * every call. The add and remove paths rebuild the whole map, rewrite it with a synchronous commit
 * and report whether the write succeeded. toggleWatch either removes a watch at once, posting an
 * event and rescheduling the watch job, or opens the watch dialog sheet for the subreddit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.dialogs.WatchSubredditDialog;
import app.model.SubredditSubscribedEvent;
import app.ui.common.Toasts;
import bottomsheet.BottomSheetLauncher;
import app.eventbus.Bus;

import com.jalvavik.reddit_sync.jobs.WatchSubredditJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class WatchHelper {
    protected static boolean clearWatchKeys() {
        SharedPreferences.Editor editor = AccountPreferences.getCurrentAccountPreferences("WatchHelper").edit();
        editor.remove("WATCH_KEY");
        // commit writes synchronously and returns whether the write succeeded, unlike apply.
        return editor.commit();
    }

    protected static Pair<String, String> parseWatchEntry(String watchEntry) {
        // Splits on every colon and keeps the first two parts, so "pics:abc" gives ("pics",
        // "abc"). A watch string containing ':' keeps only the text before its first colon. An
        // entry with no colon throws.
        String[] split = watchEntry.split(":");
        return new Pair<>(split[0], split[1]);
    }
    
    @Nullable
    public static String getWatchedValue(String subreddit) {
        // Lowercasing makes lookups ignore case. The map is loaded twice here, once for the check
        // and once for the value.
        String lower = StringUtils.lowerCase(subreddit);
        if (isWatched(lower)) {
            return loadWatchMap().get(lower);
        }

        return null;
    }

    public static boolean isWatched(String subreddit) {
        String lower = StringUtils.lowerCase(subreddit);
        return loadWatchMap().containsKey(lower);
    }

    protected static HashMap<String, String> loadWatchMap() {
        HashMap<String, String> watchMap = new HashMap<>();

        String[] entries = null;
        String multi = AccountPreferences.getCurrentAccountPreferences("WatchHelper").getString("WATCH_KEY", null);
        // A missing or empty preference leaves the map empty. For duplicate names, the later entry
        // replaces the earlier one through put.
        if (!TextUtils.isEmpty(multi)) {
            entries = multi.split(";");
        }

        if (ArrayUtils.isNotEmpty(entries)) {
            for (final String entry : entries) {
                Pair<String, String> parsedEntry = parseWatchEntry(entry);
                watchMap.put(parsedEntry.first, parsedEntry.second);
            }
        }

        return watchMap;
    }

    protected static boolean removeWatch(String subreddit) {
        String lower = StringUtils.lowerCase(subreddit);

        HashMap<String, String> watchMap = loadWatchMap();
        ArrayList<String> entriesToJoin = new ArrayList<>();
        watchMap.remove(lower);

        // When no entries remain, the key is deleted rather than storing an empty string, which
        // makes hasWatchKeys return false.
        if (watchMap.size() > 0) {
            for (String key : watchMap.keySet()) {
                entriesToJoin.add(formatWatchEntry(key, watchMap.get(key)));
            }

            String entriesString = StringUtils.join(entriesToJoin, ";");

            SharedPreferences.Editor editor = AccountPreferences.getCurrentAccountPreferences("WatchHelper").edit();
            editor.putString("WATCH_KEY", entriesString);
            return editor.commit();
        }

        return clearWatchKeys();
    }

    public static boolean addWatch(String subreddit, String watchString) {
        String lower = StringUtils.lowerCase(subreddit);

        HashMap<String, String> watchMap = loadWatchMap();
        ArrayList<String> entriesToJoin = new ArrayList<>();
        // Replaces any existing entry for the name. Entries are written in HashMap iteration
        // order, not in the order they were added.
        watchMap.remove(lower);
        watchMap.put(lower, watchString);

        for (String key : watchMap.keySet()) {
            entriesToJoin.add(formatWatchEntry(key, watchMap.get(key)));
        }

        String entriesString = StringUtils.join(entriesToJoin, ";");

        SharedPreferences.Editor editor = AccountPreferences.getCurrentAccountPreferences("WatchHelper").edit();
        editor.putString("WATCH_KEY", entriesString);
        return editor.commit();
    }

    public static void toggleWatch(Context context, String subreddit) {
        if (isWatched(subreddit)) {
            unwatch(context, subreddit);
        } else {
            watch(context, subreddit);
        }
    }

    public static void unwatch(Context context, String subreddit) {
        Toasts.showToastText(context, "Unwatching: " + subreddit);
        // The result of removeWatch is ignored, and the toast has already shown whether or not the
        // write succeeded.
        WatchHelper.removeWatch(subreddit);

        // Notify the EventBus that a subreddit was subscribed
        Bus.getInstance().post(new SubredditSubscribedEvent());

        // The watch job is rescheduled after the entry has been removed.
        WatchSubredditJob.scheduleWatchJob(context);
    }

    public static void watch(Context context, String subredditName) {
        // Writes nothing itself; it only shows the watch dialog sheet for this subreddit.
        BottomSheetLauncher.showWithSubreddit(WatchSubredditDialog.class, ActivityUtils.getFragmentManager(context), subredditName);
    }

    public static Set<String> getWatchedNames() {
        // Returns the key set of a freshly loaded map, so changing it does not change the stored
        // preference.
        return loadWatchMap().keySet();
    }

    public static boolean hasWatchKeys() {
        // True only while the preference key exists. removeWatch deletes the key when the map
        // becomes empty.
        return AccountPreferences.getCurrentAccountPreferences("WatchHelper").contains("WATCH_KEY");
    }

    protected static String formatWatchEntry(String id, String watchString) {
        // Joins with no separator and lowercases the name again, so ("Pics", "x") becomes
        // "pics:x".
        return StringUtils.join(new String[]{StringUtils.lowerCase(id), ":", watchString});
    }
}
