/*
 * Deletes a comment with a POST to api/del. The constructor already overwrites the local copy with
 * "[deleted]" author and body, blanks both flair texts and notifies MULTIPLE_POSTS observers, so
 * the list changes before the server answers. No listeners are passed, and the response body is
 * ignored apart from its cache headers.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.net2.RedditRequest;

public class DeleteCommentRequest extends RedditRequest<Void> {

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Are we OK
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    public DeleteCommentRequest(final Context context, String id) {
        // Initialise
        super(context, Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "api/del", null, null);

        // Fills the inherited params map, which here holds only the fullname added below.
        params = new HashMap<>();

        ContentValues values = new ContentValues();
        values.put("author", "[deleted]");
        values.put("body_processed", "[deleted]");
        values.put("body_raw", "[deleted]");
        values.put("author_flair_text", "");
        values.put("link_flair_text", "");
        // The bare id, without prefix, is passed as the selection argument of the
        // BROAD_COMMENT_UPDATE update.
        context.getContentResolver().update(RedditProvider.BROAD_COMMENT_UPDATE, values, id, null);
        context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

        // Add the parameters
        params.put("id", "t1_" + id);
    }
}
