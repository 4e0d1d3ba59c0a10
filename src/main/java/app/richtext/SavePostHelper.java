/*
 * Toggles a post's saved flag. It first writes the flipped value through the provider's
 * UPDATE_SAVED uri, then notifies observers of MULTIPLE_POSTS, then dispatches a SaveRequest. The
 * whole toggle needs a logged-in account; without one, a toast is shown, nothing is written and
 * false is returned.
 */
package app.richtext;

import android.content.ContentValues;
import android.content.Context;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.model2.TimeFilter;
import app.net.RequestDispatcher;
import app.post.Post;
import app.request.SaveRequest;
import app.ui.common.Toasts;

public final class SavePostHelper {

    public static boolean toggleSaved(Context context, Post post) {
        return toggleSaved(context, post, null);
    }

    /**
     * category may be null, which is what the two-argument overload passes.
     */
    public static boolean toggleSaved(Context context, Post post, String category) {
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(context, R.string.common_generic_error_logged_out);
            return false;
        }

        // The saved value is the inverse of isSaved(): true gives 0, false gives 1. The same
        // isSaved() value goes into SaveRequest.
        int saved = post.isSaved() ? 0 : 1;

        ContentValues values = new ContentValues();
        values.put("_id", post.getId());
        values.put("saved", saved);
        // The row is picked by the _id carried in the values, so no selection or arguments are
        // passed.
        context.getContentResolver().update(RedditProvider.UPDATE_SAVED, values, null, null);

        // The update goes to UPDATE_SAVED, so this notify is what reaches observers of
        // MULTIPLE_POSTS, such as the loaders ListLoaderFactory creates.
        context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
        RequestDispatcher.requestWithContext(context,
                new SaveRequest(context, TimeFilter.formatKind(post.getKind()),
                        post.getId(), post.isSaved(), category));

        // True means the local write was made and the request was dispatched.
        return true;
    }
}
