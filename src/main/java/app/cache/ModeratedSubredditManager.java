/*
 * Keeps the current account's moderated names in memory, mirrored to that account's preferences as
 * a string set under "user_moderated". The lazily built singleton loads the set once, and only
 * replaceModerated changes it, replacing it wholesale and posting a SubredditsChangedEvent.
 */
package app.cache;

import android.content.SharedPreferences;

import app.model.SubredditsChangedEvent;
import app.ui.common.MultiNameList;
import app.util.AccountPreferences;

import app.eventbus.Bus;

import java.util.HashSet;

public final class ModeratedSubredditManager {

    private static final Object lock = new Object();

    private static ModeratedSubredditManager sInstance;

    private MultiNameList moderated;

    private ModeratedSubredditManager() {
        loadModerated();
    }

    public static ModeratedSubredditManager getInstance() {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new ModeratedSubredditManager();
            }
            return sInstance;
        }
    }

    /**
     * Replaces the list, re-sorts it and notifies listeners, then writes it as an unordered set.
     */
    public void replaceModerated(MultiNameList newModerated) {
        moderated.clear();
        moderated.addUniqueAll(newModerated);
        moderated.sortWithOrder(MultiNameList.ORDER_AS_IS);

        Bus.getInstance().post(new SubredditsChangedEvent());

        AccountPreferences.getCurrentAccountPreferences(getPrefsName()).edit().putStringSet("user_moderated", moderated.toHashSet()).apply();
    }

    public void loadModerated() {
        SharedPreferences preferences = AccountPreferences.getCurrentAccountPreferences(getPrefsName());
        moderated = new MultiNameList(preferences.getStringSet("user_moderated", new HashSet<String>()));
        // The stored set has no order, so the list is sorted again after every load.
        moderated.sortWithOrder(MultiNameList.ORDER_AS_IS);
    }

    private static String getPrefsName() {
        return "ModeratedSubredditManager";
    }

    public MultiNameList getModerated() {
        return moderated;
    }

    public boolean hasModerated() {
        return getModerated() != null && getModerated().size() > 0;
    }

    public boolean isModerator(String name) {
        return getModerated().contains(name);
    }

}
