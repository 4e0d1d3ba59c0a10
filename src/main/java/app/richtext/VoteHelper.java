/*
 * Submits a vote for an item only when an account is logged in. For types 0 and 1 it first updates
 * the stored likes through the content provider and notifies observers of the posts URI. It then
 * dispatches a VoteRequest through RequestDispatcher. Without a login it shows a logged-out toast
 * and returns false. submitPostVote takes the id and current likes from a Post.
 */
package app.richtext;

import android.content.ContentValues;
import android.content.Context;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.net.RequestDispatcher;
import app.post.Post;
import app.request.VoteRequest;
import app.ui.common.Toasts;

public final class VoteHelper {
    public static boolean submitVote(final Context context, final int type, final String id, final int original, final int vote) {
        if (AccountSingleton.getInstance().isLoggedIn()) {
            // Update the stored likes for this item (types 0 and 1) and notify observers of the change
            if (type == 0 || type == 1) {
                ContentValues values = new ContentValues();
                values.put("_id", id);
                // Repeating the same vote clears it: original 1 with vote 1 stores 0, while
                // original 0 with vote 1 stores 1.
                values.put("likes", original != vote ? vote : 0);
                String whereString;

                // The selection string follows the old and new vote: -1 to 1 gives "2", 1 to -1
                // gives "-2", and repeating 1 gives "-1". Any other pair, such as a vote of 0,
                // passes null.
                if (original == -1 && vote == -1) {
                    whereString = "1";
                } else if (original == -1 && vote == 1) {
                    whereString = "2";
                } else if (original == 0 && vote == -1) {
                    whereString = "-1";
                } else if (original == 0 && vote == 1) {
                    whereString = "1";
                } else if (original == 1 && vote == 1) {
                    whereString = "-1";
                } else if (original == 1 && vote == -1) {
                    whereString = "-2";
                } else {
                    whereString = null;
                }

                context.getContentResolver().update(RedditProvider.UPDATE_LIKED, values, whereString, null);
                context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
            }

            // Actually submit the vote request
            RequestDispatcher.requestWithContext(context, new VoteRequest(context, type, id, original, vote));

            // True is returned after the request is dispatched, whether or not the local likes
            // update ran for this type.
            return true;
        }

        // Show an error if the user isn't logged in.
        Toasts.showToastResource(context, R.string.common_generic_error_logged_out);

        return false;
    }

    public static boolean submitPostVote(Context context, int type, Post post, int vote) {
        return submitVote(context, type, post.getId(), post.getLikes(), vote);
    }
}
