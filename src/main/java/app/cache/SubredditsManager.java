/*
 * Holds the current account's subscribed subreddit names in a MultiNameList, read from that
 * account's preferences under "user_subreddits". Each change (add, remove or replace) re-sorts the
 * list, posts a SubredditsChangedEvent on the Bus and writes the list back as a string set.
 * toggleSubreddit changes the local list first, then asks the server for the subreddit's name and
 * sends a subscribe or unsubscribe request with it. Only getInstance is guarded by a lock; the
 * methods that change the list are not synchronized.
 */
package app.cache;

import app.network.SubscribeRequest;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.RedditApplication;

import app.model.SubredditsChangedEvent;

import java.util.HashSet;

import app.request.SubredditNameRequest;
import app.net.RequestDispatcher;
import app.ui.common.MultiNameList;
import app.util.AccountPreferences;
import app.eventbus.Bus;

/**
 * Keeps the list of the user's subreddits.
 */
public final class SubredditsManager {
    private MultiNameList subreddits;
    private static SubredditsManager instance;
    private static final Object lock = new Object();

    /**
     * Reads the list of whichever account is current when the instance is first requested.
     */
    private SubredditsManager() {
        loadSubreddits();
    }

    public static SubredditsManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SubredditsManager();
            }
            return instance;
        }
    }

    public void addSubreddit(String subredditName) {
        subreddits.addUnique(subredditName);
        subreddits.sortWithOrder(MultiNameList.ORDER_AS_IS);
        Bus.getInstance().post(new SubredditsChangedEvent());

        // Save preferences
        SharedPreferences preferences = AccountPreferences.getCurrentAccountPreferences(getPreferenceName());
        // The event is posted before the write, and apply writes asynchronously, so listeners read
        // the in-memory list rather than storage.
        preferences.edit().putStringSet("user_subreddits", subreddits.toHashSet()).apply();
    }

    public void replaceSubreddits(MultiNameList subreddits) {
        // Clearing and refilling the existing object keeps references returned by getSubreddits
        // valid, whereas loadSubreddits swaps in a new list object.
        this.subreddits.clear();
        this.subreddits.addUniqueAll(subreddits);
        this.subreddits.sortWithOrder(MultiNameList.ORDER_AS_IS);
        Bus.getInstance().post(new SubredditsChangedEvent());

        // Save preferences
        SharedPreferences preferences = AccountPreferences.getCurrentAccountPreferences(getPreferenceName());
        preferences.edit().putStringSet("user_subreddits", this.subreddits.toHashSet()).apply();
    }

    public void loadSubreddits() {
        SharedPreferences preferences = AccountPreferences.getCurrentAccountPreferences(getPreferenceName());

        // A new list object replaces the old one, so a list obtained earlier from getSubreddits no
        // longer reflects later changes.
        subreddits = new MultiNameList(preferences.getStringSet("user_subreddits", new HashSet<>()));
        subreddits.sortWithOrder(MultiNameList.ORDER_AS_IS);
    }

    public void removeSubreddit(String subredditName) {
        subreddits.removeName(subredditName);
        subreddits.sortWithOrder(MultiNameList.ORDER_AS_IS);
        // Unsubscribing also drops the name from the favourites.
        FavouriteSubredditManager.getInstance().removeFavourite(subredditName);
        Bus.getInstance().post(new SubredditsChangedEvent());

        // Save preferences
        SharedPreferences preferences = AccountPreferences.getCurrentAccountPreferences(getPreferenceName());
        preferences.edit().putStringSet("user_subreddits", subreddits.toHashSet()).apply();
    }

    public void toggleSubreddit(String subredditName) {
        // The local list flips at once; both requests below pass a null error listener, so a
        // failed request leaves the local change in place.
        if (isSubscribed(subredditName)) {
            removeSubreddit(subredditName);

            // Ask for the subreddit's name, then unsubscribe
            RequestDispatcher.requestWithoutContext(new SubredditNameRequest(RedditApplication.getAppContext(), subredditName, new Response.Listener<String>() {
                @Override
                public void onResponse(String correctSubredditName) {

                    // Send a request to unsubscribe
                    RequestDispatcher.requestWithoutContext(new SubscribeRequest(RedditApplication.getAppContext(), 1, subredditName, correctSubredditName, null, null));
                }
            }, null));
        } else {
            addSubreddit(subredditName);

            // Ask for the subreddit's name, then subscribe
            RequestDispatcher.requestWithoutContext(new SubredditNameRequest(RedditApplication.getAppContext(), subredditName, new Response.Listener<String>() {
                @Override
                public void onResponse(String correctSubredditName) {

                    // Send a request to subscribe
                    RequestDispatcher.requestWithoutContext(new SubscribeRequest(RedditApplication.getAppContext(), 0, subredditName, correctSubredditName, null, null));
                }
            }, null));
        }
    }

    //// Accessors ////

    private static String getPreferenceName() {
        // Combined with the current account by getCurrentAccountPreferences, so each account keeps
        // its own list under this name.
        return "SubredditsManager";
    }

    public MultiNameList getSubreddits() {
        return subreddits;
    }

    //// Miscellaneous ////

    public boolean isSubscribed(String subredditName) {
        return subreddits.contains(subredditName);
    }
}
