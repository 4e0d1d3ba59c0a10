/*
 * Holds five per-account filter lists (keyword, domain, subreddit, user, flair) in one lazily
 * created singleton, and loads each list from the "Filter" account preferences when the instance
 * is built. An add, remove or clear changes the in-memory list first and then writes that type's
 * key back, so memory and preferences agree after each call. reset replaces the singleton, which
 * reloads every list from whatever preferences AccountPreferences returns at that moment.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util2.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FilterManager {
    public static final int FILTER_KEYWORD = 0;
    public static final int FILTER_DOMAIN = 1;
    public static final int FILTER_SUBREDDITS = 2;
    public static final int FILTER_USERS = 3;
    public static final int FILTER_FLAIR = 4;

    private static final Object filterLock = new Object();
    private static FilterManager instance;

    /**
     * These initialisers run during construction, so building an instance reads preferences five
     * times. The type constants double as the keys passed to loadFilters.
     */
    private ArrayList<String> keywordFilters = loadFilters(FILTER_KEYWORD);
    private ArrayList<String> domainFilters = loadFilters(FILTER_DOMAIN);
    private ArrayList<String> subredditFilters = loadFilters(FILTER_SUBREDDITS);
    private ArrayList<String> userFilters = loadFilters(FILTER_USERS);
    private ArrayList<String> flairFilters = loadFilters(FILTER_FLAIR);

    private FilterManager() {
        // Exists to defeat instantiation
    }

    public static FilterManager getInstance() {
        synchronized (filterLock) {
            if (instance == null) {
                instance = new FilterManager();
            }

            return instance;
        }
    }

    /**
     * Returns true only when a non-empty term was not already present. List.contains is
     * case-sensitive, so "Foo" and "foo" are kept as separate entries.
     */
    public boolean addFilter(int filterType, String term) {
        if (TextUtils.isEmpty(term)) {
            return false;
        }

        if (!getFilters(filterType).contains(term)) {
            // A new term goes to the end of the list and is not sorted in, so the sorted order
            // from loading holds only until the next add.
            getFilters(filterType).add(term);
            Set<String> filters = new HashSet<>(getFilters(filterType));
            AccountPreferences.getCurrentAccountPreferences("Filter").edit().putStringSet(getPreferenceKey(filterType), filters).apply();
            return true;
        } else {
            return false;
        }
    }

    public void clearFilters(int filterType) {
        getFilters(filterType).clear();
        AccountPreferences.getCurrentAccountPreferences("Filter").edit().remove(getPreferenceKey(filterType)).apply();
    }

    /**
     * Returns the live list rather than a copy, so a caller that modifies it changes the filter
     * without persisting it. Any type other than 0 to 4 throws.
     */
    public ArrayList<String> getFilters(int filterType) {
        if (filterType == FILTER_KEYWORD) {
            return keywordFilters;
        } else if (filterType == FILTER_DOMAIN) {
            return domainFilters;
        } else if (filterType == FILTER_SUBREDDITS) {
            return subredditFilters;
        } else if (filterType == FILTER_USERS) {
            return userFilters;
        } else if (filterType == FILTER_FLAIR) {
            return flairFilters;
        } else {
            throw new RuntimeException("Invalid mode");
        }
    }

    public void reset() {
        synchronized (filterLock) {
            instance = new FilterManager();
        }
    }

    public void removeFilter(int filterType, String term) {
        AppLog.logDebug("Removing: " + term);
        if (TextUtils.isEmpty(term)) {
            return;
        }

        ArrayList<String> filters = getFilters(filterType);

        if (filters.contains(term)) {
            filters.remove(term);
            Set<String> saveFilters = new HashSet<>(filters);
            AccountPreferences.getCurrentAccountPreferences("Filter").edit().putStringSet(getPreferenceKey(filterType), saveFilters).apply();
        }
    }

    public String getPreferenceKey(int mode) {
        if (mode == FILTER_KEYWORD) {
            return "filter_keyword";
        } else if (mode == FILTER_DOMAIN) {
            return "filter_domain";
        } else if (mode == FILTER_SUBREDDITS) {
            return "filter_subreddit";
        } else if (mode == FILTER_USERS) {
            return "filter_user";
        } else if (mode == FILTER_FLAIR) {
            return "filter_flair";
        } else {
            throw new RuntimeException("Invalid mode");
        }
    }

    private ArrayList<String> loadFilters(int mode) {
        SharedPreferences prefs = AccountPreferences.getCurrentAccountPreferences("Filter");
        // The stored set is copied into a HashSet and then into a sorted list. An absent key gives
        // an empty list.
        Set<String> filters = new HashSet<>(prefs.getStringSet(getPreferenceKey(mode), new HashSet<String>()));
        ArrayList<String> filtersArrayList = new ArrayList<>(filters);
        Collections.sort(filtersArrayList);
        return filtersArrayList;
    }
}
