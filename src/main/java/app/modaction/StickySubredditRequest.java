/*
 * POSTs to api/set_subreddit_sticky with the item's full name and a state of "true" or "false", so
 * the same request both pins and unpins. No listeners are passed, and a successful reply yields a
 * null result.
 */
package app.modaction;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.net2.RedditRequest;

import java.util.HashMap;

public class StickySubredditRequest extends RedditRequest<Void> {
    public StickySubredditRequest(Context context, String kind, String id, boolean state) {
        super(context, Request.Method.POST, buildUrl(context), null, null);

        params = new HashMap<>();
        params.put("id", kind + "_" + id);
        // The state field is always present, because Boolean.toString turns false into "false"
        // rather than leaving the field out.
        params.put("state", Boolean.toString(state));
    }

    public static String buildUrl(Context context) {
        return SettingsSingleton.getOauthUrlForContext(context) + "api/set_subreddit_sticky";
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
