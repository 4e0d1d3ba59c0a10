package app.cache;

import android.content.SharedPreferences;

import app.net.RequestDispatcher;
import app.request.AuthorLookupRequest;
import app.util.AccountPreferences;
import app.util2.CharSequenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Singleton cache of username to icon URL. It lives in generic rather than per-account preferences
 * under "user_icon", with each entry stored as "name###user_icon###url".
 */
public final class UserIconManager {

    private static UserIconManager instance;
    private static final Object lock = new Object();
    private HashMap<String, String> userIcons;

    private UserIconManager() {
        // Init
        userIcons = new HashMap<>();

        // Load preferences
        SharedPreferences prefs = AccountPreferences.getGenericPreferencesFor(UserIconManager.class.getSimpleName());

        // Find all stored icons
        final Set<String> userIconList = new HashSet<String>(prefs.getStringSet("user_icon", new HashSet<>()));

        // Loop through and insert into map
        for (String iconString : userIconList) {
            final String username = iconString.split("###user_icon###")[0];
            final String userIcon = iconString.split("###user_icon###", -1)[1];

            // Make sure you don't add null values into the map
            if (!CharSequenceUtils.isNullOrEmpty(username) && !CharSequenceUtils.isNullOrEmpty(userIcon)) {
                userIcons.put(username, userIcon);
            }
        }
    }

    public static UserIconManager getInstance() {
        // Return the instance
        synchronized (lock) {
            if (instance == null) {
                instance = new UserIconManager();
            }

            return instance;
        }
    }

    /**
     * A null or empty list sends no request.
     */
    public static void fetchUserIcons(final ArrayList<String> ids) {
        if (ids == null || ids.size() <= 0) {
            return;
        }

        // Fetch author icons
        RequestDispatcher.requestWithoutContext(new AuthorLookupRequest(ids));
    }

    /**
     * Names are lowercased with the English locale and trimmed, so they match lookups in
     * getUserIcon. The whole map is rewritten to preferences on every call.
     */
    public synchronized void setUserIcon(String username, String userIcon) {
        username = username.toLowerCase(Locale.ENGLISH).trim();

        userIcons.remove(username);
        userIcons.put(username, userIcon);

        Set<String> toSave = new HashSet<>();

        for (String u : userIcons.keySet()) {
            toSave.add(u + "###user_icon###" + userIcons.get(u));
        }

        AccountPreferences.getGenericPreferencesFor(UserIconManager.class.getSimpleName()).edit().putStringSet("user_icon", toSave).apply();
    }

    /**
     * Returns null, not an empty array, when no icons are cached.
     */
    public String[] getUsernames() {
        if (userIcons.size() == 0) {
            return null;
        }

        String[] usernames = new String[userIcons.size()];
        userIcons.keySet().toArray(usernames);

        return usernames;
    }

    /**
     * Lookup lowercases and trims, as setUserIcon stores names. Any case of "logged out" returns
     * the fixed default avatar, even if an icon is stored for that name.
     */
    public synchronized String getUserIcon(String username) {
        if (CharSequenceUtils.isNullOrEmpty(username)) {
            return null;
        } else {
            username = username.toLowerCase(Locale.ENGLISH).trim();
        }

        // Get the icon
        String icon = userIcons.get(username);

        // Might be from a logged out user
        if ("logged out".equalsIgnoreCase(username)) {
            icon = "https://www.redditstatic.com/avatars/avatar_default_12_FF8717.png";
        }

        return icon;
    }
}
