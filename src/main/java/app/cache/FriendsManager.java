/*
 * Keeps the current account's friend names in memory and mirrors them to that account's
 * preferences as a string set under "user_friends". Each add, remove or replace writes the whole
 * set back with apply(), and nothing is posted on the bus. Because it is stored as a set, the
 * saved order is not kept between loads.
 */
package app.cache;

import android.content.SharedPreferences;

import app.ui.common.MultiNameList;
import app.util.AccountPreferences;

import java.util.HashSet;

public final class FriendsManager {

    private static final Object lock = new Object();

    private static FriendsManager sInstance;

    private MultiNameList friends;

    private FriendsManager() {
        loadFriends();
    }

    public static FriendsManager getInstance() {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new FriendsManager();
            }
            return sInstance;
        }
    }

    public void addFriend(String name) {
        friends.addUnique(name);

        AccountPreferences.getCurrentAccountPreferences(getPrefsName()).edit().putStringSet("user_friends", friends.toHashSet()).apply();
    }

    public void replaceFriends(MultiNameList newFriends) {
        friends.clear();
        friends.addUniqueAll(newFriends);

        AccountPreferences.getCurrentAccountPreferences(getPrefsName()).edit().putStringSet("user_friends", friends.toHashSet()).apply();
    }

    public void loadFriends() {
        SharedPreferences preferences = AccountPreferences.getCurrentAccountPreferences(getPrefsName());
        // An empty set is the default, so an account with no saved friends loads an empty list.
        friends = new MultiNameList(preferences.getStringSet("user_friends", new HashSet<String>()));
    }

    public void removeFriend(String name) {
        // The set is written back even when the name was absent.
        friends.removeName(name);

        AccountPreferences.getCurrentAccountPreferences(getPrefsName()).edit().putStringSet("user_friends", friends.toHashSet()).apply();
    }

    private static String getPrefsName() {
        return "FriendsManager";
    }

    public String[] getFriendNames() {
        return friends.toStringArray();
    }

    public boolean isFriend(String name) {
        return friends.contains(name);
    }

}
