/*
 * Asks the server to hide or unhide a post by handing a HidePostRequest to RequestDispatcher, but
 * only when an account is logged in. When no account is logged in, a logged-out error toast is
 * shown and no request is sent. Both paths use the same request class, told apart by its last
 * argument: 0 to hide, 1 to unhide.
 */
package app.richtext;

import android.content.Context;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.net.RequestDispatcher;
import app.post.Post;
import app.request.HidePostRequest;
import app.ui.common.Toasts;
import app.util2.AppLog;

public final class HidePostHelper {

    /**
     * Returns false only when no account is logged in, and true once the request has been handed
     * to RequestDispatcher.
     */
    public static boolean hidePost(Context context, Post post) {
        AppLog.logDebug("Hide post: " + post);

        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(context, R.string.common_generic_error_logged_out);
            return false;
        }

        RequestDispatcher.requestWithContext(context, new HidePostRequest(context, post, 0));
        return true;
    }

    public static void unhidePost(Context context, Post post) {
        AppLog.logDebug("Unhide post: " + post);

        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(context, R.string.common_generic_error_logged_out);
            return;
        }

        // This toast appears before the request is dispatched, and hidePost shows no such toast.
        Toasts.showToast("Post unhidden");
        RequestDispatcher.requestWithContext(context, new HidePostRequest(context, post, 1));
    }
}
