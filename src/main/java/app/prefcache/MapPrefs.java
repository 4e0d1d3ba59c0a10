/*
 * Persists a String-to-Integer or String-to-String map as one string in the current account's
 * preferences, encoding each entry as key###value and joining entries with commas. For example,
 * {pics=2, news=1} is saved as pics###2,news###1, in HashMap iteration order. Loading splits on
 * commas, then on ###, and refills the caller's map in place.
 */
package app.prefcache;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import app.util.AccountPreferences;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

/**
 * Load/save string and int maps to SharedPreferences
 */
public final class MapPrefs {

    static void loadIntMap(String key, HashMap<String, Integer> in) {

        // Cleared first, so a missing or empty preference leaves the map empty rather than holding
        // stale entries.
        in.clear();

        String source = AccountPreferences.getCurrentAccountPreferences(MapPrefs.class.getSimpleName()).getString(key, null);

        if (!CharSequenceUtils.isNullOrEmpty(source)) {
            // StringUtils.split drops empty tokens, so a trailing or doubled comma adds no entry;
            // keys and values must contain neither ',' nor '###'.
            for (String pair : StringUtils.split(source, ",")) {
                // Integer.parseInt throws NumberFormatException if a stored value is not a whole
                // number.
                in.put(pair.split("###")[0], Integer.parseInt(pair.split("###")[1]));
            }
        }
    }

    static void loadStringMap(String key, HashMap<String, String> in) {

        in.clear();

        String source = AccountPreferences.getCurrentAccountPreferences(MapPrefs.class.getSimpleName()).getString(key, null);

        if (!CharSequenceUtils.isNullOrEmpty(source)) {
            for (String pair : StringUtils.split(source, ",")) {
                in.put(pair.split("###")[0], pair.split("###")[1]);
            }
        }
    }

    static void saveIntMap(String key, HashMap<String, Integer> out) {

        // Clear old prefs
        AccountPreferences.getCurrentAccountPreferences(MapPrefs.class.getSimpleName()).edit().remove(key).apply();

        // An empty map stays removed from preferences, which loadIntMap reads back as an empty
        // map.
        if (out.size() > 0) {

            // Join entries with commas
            ArrayList<String> combined = new ArrayList<>();
            for (String s : out.keySet()) {
                combined.add(s + "###" + out.get(s));
            }
            String input = StringUtils.join(combined, ",");

            // Log
            AppLog.logDebug("Combined: " + input);

            // Save input
            AccountPreferences.getCurrentAccountPreferences(MapPrefs.class.getSimpleName()).edit().putString(key, input).apply();

        }
    }

    static void saveStringMap(String key, HashMap<String, String> out) {

        // Clear old prefs
        AccountPreferences.getCurrentAccountPreferences(MapPrefs.class.getSimpleName()).edit().remove(key).apply();

        if (out.size() > 0) {

            // Join entries with commas
            ArrayList<String> combined = new ArrayList<>();
            for (String s : out.keySet()) {
                combined.add(s + "###" + out.get(s));
            }
            String input = StringUtils.join(combined, ",");

            // Save input
            AccountPreferences.getCurrentAccountPreferences(MapPrefs.class.getSimpleName()).edit().putString(key, input).apply();

        }
    }

    private MapPrefs() {
    }

}
