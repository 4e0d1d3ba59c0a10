/*
 * Holds the current account's favourite names in memory and keeps them in that account's
 * preferences as one comma-joined string under "user_favorites". The list is read when the lazily
 * built singleton is first created, and saveFavourites rewrites it after every change. Adds, bulk
 * adds, clears and removes also post a SubredditsChangedEvent. Single adds and removes also send a
 * FavoriteRequest when logged in and the name is not a multireddit.
 */
package app.cache;

import android.content.SharedPreferences;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.content.RedditSections;
import app.model.SubredditsChangedEvent;
import app.net.RequestDispatcher;
import app.request.FavoriteRequest;
import app.ui.common.MultiNameList;
import app.util.AccountPreferences;
import app.util2.AppLog;

import app.eventbus.Bus;

import org.apache.commons.lang3.StringUtils;

public final class FavouriteSubredditManager {

    /**
     * Serialises only the lazy creation in getInstance; the list itself is read and changed
     * without this lock.
     */
    private static final Object lock = new Object();

    private static FavouriteSubredditManager sInstance;

    /**
     * loadFavourites replaces this with a new object, so a list handed out earlier by
     * getFavourites keeps the old contents after a reload.
     */
    private MultiNameList favourites;

    private FavouriteSubredditManager() {
        loadFavourites();
    }

    public static FavouriteSubredditManager getInstance() {
        AppLog.logDebug("GETTING FAV");
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new FavouriteSubredditManager();
            }
            return sInstance;
        }
    }

    public void addFavourite(String name) {
        // A sorted copy is compared with the live list. needsResorting is true only when the list
        // already equals its ORDER_AS_IS sort, so a list kept in that order stays sorted after the
        // add, and any other order is left as it is.
        MultiNameList before = new MultiNameList(favourites.toStringArray());
        before.sortWithOrder(MultiNameList.ORDER_AS_IS);

        boolean needsResorting = before.equals(favourites);

        favourites.addUnique(name);
        if (needsResorting) {
            favourites.sortWithOrder(MultiNameList.ORDER_AS_IS);
        }

        Bus.getInstance().post(new SubredditsChangedEvent());

        // Multireddit names stay local. Adding passes 0 to FavoriteRequest and removing passes 1,
        // and the local save below runs whether or not a request is sent.
        if (AccountSingleton.getInstance().isLoggedIn() && !RedditSections.isMultireddit(name)) {
            RequestDispatcher.requestWithContext(RedditApplication.getAppContext(), new FavoriteRequest(RedditApplication.getAppContext(), 0, name, null, null));
        }

        saveFavourites();
    }

    public void addFavourites(MultiNameList newFavourites) {
        // Bulk adds sort only when the list was empty before, so merging into an existing list
        // keeps its order.
        boolean needsResorting = favourites.isEmpty();

        favourites.addUniqueAll(newFavourites);

        if (needsResorting) {
            favourites.sortWithOrder(MultiNameList.ORDER_AS_IS);
        }

        Bus.getInstance().post(new SubredditsChangedEvent());
        saveFavourites();
    }

    public void clearFavourites() {
        favourites.clear();
        Bus.getInstance().post(new SubredditsChangedEvent());
        saveFavourites();
    }

    public void loadFavourites() {
        SharedPreferences preferences = AccountPreferences.getCurrentAccountPreferences(getPrefsName());
        String favoritesString = preferences.getString("user_favorites", null);
        // With nothing stored, getString gives null and that null goes on to MultiNameList.
        // StringUtils.split drops empty tokens, so "a,,b" loads as two names.
        favourites = new MultiNameList(StringUtils.split(favoritesString, ","));
    }

    public void removeFavourite(String name) {
        // Nothing is posted, sent or saved when the name was not in the list.
        if (favourites.removeName(name)) {
            Bus.getInstance().post(new SubredditsChangedEvent());

            if (AccountSingleton.getInstance().isLoggedIn() && !RedditSections.isMultireddit(name)) {
                RequestDispatcher.requestWithContext(RedditApplication.getAppContext(), new FavoriteRequest(RedditApplication.getAppContext(), 1, name, null, null));
            }

            saveFavourites();
        }
    }

    public void saveFavourites() {
        // The string is built on the caller's thread from the current list; only the write runs in
        // the background, on the app's one worker thread, so writes land in call order.
        final StringBuilder sb = new StringBuilder();
        // Joins the names with commas and no trailing separator, so ["pics", "news"] gives
        // "pics,news". A name that holds a comma would load back as two names.
        for (int i = 0; i < favourites.size(); i++) {
            sb.append(favourites.get(i));
            if (i + 1 < favourites.size()) {
                sb.append(",");
            }
        }

        RedditApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                AccountPreferences.getCurrentAccountPreferences(getPrefsKey()).edit().putString("user_favorites", sb.toString()).apply();
            }
        });
    }

    static String getPrefsKey() {
        return getPrefsName();
    }

    private static String getPrefsName() {
        return "FavouriteSubredditManager";
    }

    public MultiNameList getFavourites() {
        return favourites;
    }

    public boolean isFavourite(String name) {
        return favourites.contains(name);
    }

    /**
     * Unlike the other changes, this posts no SubredditsChangedEvent and sends no requests.
     */
    public void replaceFavourites(MultiNameList newFavourites) {
        favourites.clear();
        favourites.addUniqueAll(newFavourites);

        saveFavourites();
    }

    public void toggleFavourite(String name) {
        if (isFavourite(name)) {
            removeFavourite(name);
        } else {
            addFavourite(name);
        }
    }

}
