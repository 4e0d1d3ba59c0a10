/*
 * Deletes a post with a POST to api/del, using the application context so callers need none. The
 * constructor sends the id as a "t3_" fullname. It also marks the post hidden through
 * UPDATE_HIDDEN and notifies MULTIPLE_POSTS observers before the request is sent, so the post
 * disappears at once. No listeners are passed.
 */
package app.request;

import android.content.ContentValues;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.net2.RedditRequest;

public class DeletePostRequest extends RedditRequest<Void> {
    public DeletePostRequest(String id) {
        // Initialise
        super(RedditApplication.getAppContext(), Method.POST, SettingsSingleton.getOauthUrlForContext(RedditApplication.getAppContext()) + "api/del", null, null);

        params = new HashMap<>();

        // Add the parameters
        params.put("id", "t3_" + id);

        // Immediately hide the post
        ContentValues values = new ContentValues();
        // Unlike comment deletion, the row is picked by the _id in the values, with a null
        // selection, and is only hidden rather than rewritten.
        values.put("_id", id);
        values.put("hidden", 1);
        RedditApplication.getAppContext().getContentResolver().update(RedditProvider.UPDATE_HIDDEN, values, null, null);
        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Are we OK
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
