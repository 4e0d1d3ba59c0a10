/*
 * Turns stored sort-option keys into a display label and a query piece, and marks posts as read.
 * markPostAsRead and markPostAsReadDelayed skip null or already-viewed posts and pass the post id
 * to markPostsViewed. markPostsViewed updates the local content provider, either at once or after
 * a sleep on a new thread. If sync is on and the user is logged in, it then checks gold status
 * and, only on success, sends a store-visits request. Network requests go through
 * RequestDispatcher with the caller's context.
 */
package app.util;

import android.content.Context;
import android.util.Pair;

import app.net.RequestDispatcher;
import app.post.Post;
import app.request.GoldStatusRequest;
import app.request.StoreVisitsRequest;
import app.util2.AppLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

public final class PostsHelper {

    // Returns a sort label and a sort detail for the given sort option
    public static Pair<String, String> parseSortOption(final String option) {
        // The label and detail are built in three passes: simple sorts first, then Top or
        // Controversial, then the time window. Example "sort_3_2": the first pass sets the label
        // to null, the second sets "Top", the third sets "t=Week". "sort_1" gives ("New",
        // "sort=new"). An unknown key gives (null, null). A null option throws at the first
        // equals.
        AppLog.logDebug("CHECKING SORT: " + option);
        String typeActionBar = "New";
        String typeDetail = null;

        if (option.equals("sort_999")) {
            typeActionBar = "Best";
        } else if (option.equals("sort_6")) {
            typeActionBar = "Comments";
        } else if (option.equals("sort_0")) {
            typeActionBar = "Hot";
        } else if (option.equals("sort_1")) {
            typeDetail = "sort=new";
        } else if (option.equals("sort_2")) {
            typeDetail = "sort=Rising";
        } else {
            // Also clears the label for the top and controversial keys; the next block puts their
            // label back.
            typeActionBar = null;
        }

        if (option.equals("sort_3_0")
                || option.equals("sort_3_1")
                || option.equals("sort_3_2")
                || option.equals("sort_3_3")
                || option.equals("sort_3_4")
                || option.equals("sort_3_5")) {
            typeActionBar = "Top";
        } else if (option.equals("sort_4_0")
                || option.equals("sort_4_1")
                || option.equals("sort_4_2")
                || option.equals("sort_4_3")
                || option.equals("sort_4_4")
                || option.equals("sort_4_5")) {
            typeActionBar = "Controversial";
        }

        // Only top and controversial keys get a time window. Every other key keeps the detail set
        // by the first pass.
        if (option.equals("sort_3_0")
                || option.equals("sort_4_0")) {
            typeDetail = "t=Hour";
        } else if (option.equals("sort_3_1")
                || option.equals("sort_4_1")) {
            typeDetail = "t=Day";
        } else if (option.equals("sort_3_2")
                || option.equals("sort_4_2")) {
            typeDetail = "t=Week";
        } else if (option.equals("sort_3_3")
                || option.equals("sort_4_3")) {
            typeDetail = "t=Month";
        } else if (option.equals("sort_3_4")
                || option.equals("sort_4_4")) {
            typeDetail = "t=Year";
        } else if (option.equals("sort_3_5")
                || option.equals("sort_4_5")) {
            typeDetail = "t=All";
        }

        return Pair.create(typeActionBar, typeDetail);
    }

    // Mark an item as read
    private static void markPostsViewed(final Context context, final String postId, final int delay) {
        // With no context, or when offline, nothing is marked, neither locally nor remotely.
        if (context == null) {
            return;
        }
        if (!ConnectionUtils.isConnected(context)) {
            return;
        }

        // When markAsRead is off, the method does nothing at all, and the remote sync below is
        // skipped too.
        if (SettingsSingleton.getCurrentSettings().markAsRead) {
            if (delay == 0) {
                // The post id is passed as the selection argument of the update. notifyChange on
                // MULTIPLE_POSTS then tells observers of post lists that the data changed.
                context.getContentResolver().update(RedditProvider.UPDATE_READ,
                        null,
                        postId,
                        null);
                context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
            } else {
                // Mark after the delay on a background thread
                new Thread() {
                    @Override
                    public void run() {
                        AppLog.logDebugTagged("PostsHelper", "Marking as viewed with delay: " + delay);
                        try {
                            Thread.sleep(delay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        context.getContentResolver().update(RedditProvider.UPDATE_READ,
                                null,
                                postId,
                                null);
                        context.getContentResolver()
                                .notifyChange(RedditProvider.MULTIPLE_POSTS, null);
                    }
                }.start();
            }

            // Remote marking needs three things in turn: sync enabled, a logged-in account, and a
            // gold-status response of true.
            if (SettingsSingleton.getCurrentSettings().markAsReadSync) {
                // Actually tell Reddit if we've visited this place
                // Only do so if they are logged in
                if (AccountSingleton.getInstance().isLoggedIn()) {
                    // And only if they have gold
                    RequestDispatcher.requestWithContext(
                            context,
                            new GoldStatusRequest(
                                    context,
                                    new Response.Listener<Boolean>() {
                                        @Override
                                        public void onResponse(Boolean hasGold) {
                                            if (context == null) {
                                                return;
                                            }
                                            if (hasGold) {
                                                AppLog.logDebugTagged("PostsHelper", "Marking as read with reddit");
                                                RequestDispatcher
                                                        .requestWithContext(
                                                                context,
                                                                new StoreVisitsRequest(
                                                                        context,
                                                                        postId,
                                                                        new Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError volleyError) {
                                                                                // A failed store-visits request is only logged and
                                                                                // is not retried.
                                                                                AppLog.logDebugTagged("PostsHelper", "Error marking as read: " + volleyError.getMessage());
                                                                            }
                                                                        }
                                                                )
                                                        );
                                            } else {
                                                AppLog.logDebugTagged("PostsHelper", "No gold. Not marking as read with reddit");
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            // If the gold-status check fails, it is logged and no
                                            // store-visits request is sent.
                                            AppLog.logDebugTagged("PostsHelper", "Error marking as read");
                                        }
                                    }
                            )
                    );
                } else {
                    AppLog.logDebugTagged("PostsHelper", "Not logged in. Not marking as read");
                }
            } else {
                AppLog.logDebugTagged("PostsHelper", "Disabled sync.");
            }
        }
    }

    /**
     * Marks without delay, on the calling thread, through markPostsViewed with delay 0.
     */
    public static void markPostAsRead(final Context context, final Post post) {
        if (post == null) {
            return;
        }

        // Posts already viewed are never marked again by either method.
        if (post.isViewed()) {
            // Don't mark posts already viewed
        } else {
            // Mark as viewed
            markPostsViewed(context, post.getId(), 0);
        }
    }

    /**
     * Example: when a post opens, its local mark happens about 380 ms later on a background
     * thread, while any remote check starts at once.
     */
    public static void markPostAsReadDelayed(final Context context, final Post post) {
        if (post == null) {
            return;
        }

        if (post.isViewed()) {
            // Don't mark posts already viewed
        } else {
            // Mark as viewed
            markPostsViewed(context, post.getId(), 380);
        }
    }
}
