/*
 * Keeps the current account's multireddit entries in memory, re-sorted with ORDER_AS_IS, and
 * mirrors them to that account's preferences as a string set under "user_multireddits". Each add,
 * replace or remove re-sorts, posts a SubredditsChangedEvent and writes the whole set back.
 * Removing an entry also removes it from FavouriteSubredditManager's favourites.
 */
package app.cache;

import android.content.SharedPreferences;

import app.model.SubredditsChangedEvent;
import app.ui.common.MultiNameList;
import app.util.AccountPreferences;

import app.eventbus.Bus;

import java.util.HashSet;

public final class MultiredditManager {

    private static final Object lock = new Object();

    private static MultiredditManager sInstance;

    private MultiNameList multireddits;

    private MultiredditManager() {
        loadMultireddits();
    }

    public static MultiredditManager getInstance() {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new MultiredditManager();
            }
            return sInstance;
        }
    }

    /**
     * Stores the path exactly as given; unlike replaceMultireddits, it adds no "multi_" prefix.
     */
    public void addMultireddit(String path) {
        multireddits.addUnique(path);
        multireddits.sortWithOrder(MultiNameList.ORDER_AS_IS);

        Bus.getInstance().post(new SubredditsChangedEvent());

        AccountPreferences.getCurrentAccountPreferences(getPrefsName()).edit().putStringSet("user_multireddits", multireddits.toHashSet()).apply();
    }

    public void replaceMultireddits(MultiNameList newMultireddits) {
        multireddits.clear();

        for (String path : newMultireddits) {
            // Each incoming path gets the "multi_" prefix, so "x" is stored as "multi_x", and
            // addUnique keeps one copy of repeats.
            multireddits.addUnique("multi_" + path);
        }
        multireddits.sortWithOrder(MultiNameList.ORDER_AS_IS);

        Bus.getInstance().post(new SubredditsChangedEvent());

        AccountPreferences.getCurrentAccountPreferences(getPrefsName()).edit().putStringSet("user_multireddits", multireddits.toHashSet()).apply();
    }

    public void loadMultireddits() {
        SharedPreferences preferences = AccountPreferences.getCurrentAccountPreferences(getPrefsName());
        multireddits = new MultiNameList(preferences.getStringSet("user_multireddits", new HashSet<String>()));
        multireddits.sortWithOrder(MultiNameList.ORDER_AS_IS);
    }

    public void removeMultireddit(String path) {
        multireddits.removeName(path);
        multireddits.sortWithOrder(MultiNameList.ORDER_AS_IS);

        FavouriteSubredditManager fa = FavouriteSubredditManager.getInstance();
        // The favourite manager posts its own event and saves only if the path was a favourite, so
        // one removal can post two events.
        fa.removeFavourite(path);

        Bus.getInstance().post(new SubredditsChangedEvent());

        AccountPreferences.getCurrentAccountPreferences(getPrefsName()).edit().putStringSet("user_multireddits", multireddits.toHashSet()).apply();
    }

    private static String getPrefsName() {
        return "MultiredditManager";
    }

    public MultiNameList getMultireddits() {
        return multireddits;
    }

}
