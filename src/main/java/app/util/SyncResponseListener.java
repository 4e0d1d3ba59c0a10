/*
 * Handles each posts page response during a sync. While pages remain, it asks the owning
 * SyncDialog for the next page and passes the returned PlaybackState along. After the last page it
 * notifies observers of the posts content URI, then either loads the stored posts for the comment
 * phase or closes the dialog with a toast.
 */
package app.util;

import android.content.Context;
import android.content.CursorLoader;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import app.model2.PlaybackState;
import app.richtext.ListLoaderFactory;
import app.ui.common.Toasts;
import app.util2.AppLog;

class SyncResponseListener implements Response.Listener<PlaybackState> {

    final SyncDialog owner;
    final Context context;
    final int index;
    final int limit;
    final String subreddit;
    final String sort;
    final String feed;
    final boolean includeComments;

    @Override
    public void onResponse(final PlaybackState response) {
        if (ActivityUtils.isActivityFinishing(context)) {
            return;
        }

        // With a limit of 5, pages 0 to 4 are fetched, and the response for index 4 takes the else
        // branch.
        if (index + 1 < limit) {
            owner.syncPosts(context, subreddit, sort, limit, feed, response, index + 1, includeComments);
        } else {
            // Observers of the posts URI are told to refresh once every page has been stored.
            context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

            if (includeComments) {
                final CursorLoader loader = ListLoaderFactory.createLoader(context, feed, 6);
                // The loaded cursor goes to SyncCursorListener, which reaches the owner and
                // context through this listener.
                loader.registerListener(0, new SyncCursorListener(this));
                loader.startLoading();
            } else {
                try {
                    // The toast shows only if the dialog was still showing, so a cancelled sync
                    // ends silently.
                    if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                        owner.progressDialog.dismiss();
                        Toasts.showToastText(context, "Posts synced!");
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                    CrashlyticsLogger.logException(e);
                }
            }
        }
    }

    SyncResponseListener(SyncDialog owner, final Context context, final int index, final int limit, final String subreddit, final String sort, final String feed, final boolean includeComments) {
        this.owner = owner;
        this.context = context;
        this.index = index;
        this.limit = limit;
        this.subreddit = subreddit;
        this.sort = sort;
        this.feed = feed;
        this.includeComments = includeComments;
    }
}
