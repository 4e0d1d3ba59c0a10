/*
 * Marks or unmarks a subreddit as a favorite by posting its name to the favorite endpoint. Any
 * HTTP success counts as success.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.net2.RedditRequest;

public class FavoriteRequest extends RedditRequest<Void> {

    public FavoriteRequest(Context context, int action, String feedName, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context,
                Method.POST,
                SettingsSingleton.getOauthUrlForContext(context) + "api/favorite",
                listener,
                errorListener);

        params = new HashMap<>();
        // Action 0 favorites and 1 unfavorites; any other value sends only sr_name, with no
        // make_favorite flag.
        if (action == 0) {
            params.put("make_favorite", "true");
        } else if (action == 1) {
            params.put("make_favorite", "false");
        }
        params.put("sr_name", feedName);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Nothing is read from the body.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
