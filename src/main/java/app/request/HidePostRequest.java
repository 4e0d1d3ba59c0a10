/*
 * Hides or unhides one post on the server and mirrors the change in the local RedditProvider. A
 * timeFilter of 0 picks api/hide and stores hidden=1; any other value picks api/unhide and stores
 * hidden=0. The local update and the change notification run in the constructor, before the
 * request is sent. Nothing in this class reverts them if the request fails.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.model2.TimeFilter;
import app.net2.RedditRequest;
import app.post.Post;

public class HidePostRequest extends RedditRequest<Void> {

    public HidePostRequest(Context context, Post post, int timeFilter) {
        super(context, Request.Method.POST, buildHideUrl(context, timeFilter), null, null);

        params = new HashMap<>();
        params.put("id", TimeFilter.formatKind(3) + "_" + post.getId());

        // Update the post in the provider
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", post.getId());
        // This test must match the one in buildHideUrl, or the stored hidden flag would disagree
        // with the endpoint that is called.
        if (timeFilter == 0) {
            contentValues.put("hidden", 1);
        } else {
            contentValues.put("hidden", 0);
        }

        context.getContentResolver().update(RedditProvider.UPDATE_HIDDEN, contentValues, null, null);
        // Observers are notified on the MULTIPLE_POSTS URI, not on UPDATE_HIDDEN, so lists
        // watching MULTIPLE_POSTS reload.
        context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    public static String buildHideUrl(Context context, int timeFilter) {
        StringBuilder url = new StringBuilder();

        url.append(SettingsSingleton.getOauthUrlForContext(context));

        if (timeFilter == 0) {
            url.append("api/hide");
        } else {
            url.append("api/unhide");
        }

        return url.toString();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
