/*
 * Removes a user from the friend list with a DELETE. It also evicts that user's cached about data
 * from the media request queue, so a later profile lookup must go back to the network.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.net2.RedditRequest;

public class UnfriendRequest extends RedditRequest<Void> {

    public UnfriendRequest(Context context, String name) {
        super(context, Method.DELETE, buildUrl(context, name), null, null);

        params = new HashMap<>();
        // The name is sent both in the URL path and as the id parameter.
        params.put("id", name);

        // Remove profile info. This should force new data to be
        // grabbed if the user tries to access it later on
        RedditApplication.mediaRequestQueue.getCache().remove(app.net2.HostOverride.map("https://oauth.reddit.com/u/") + name + "/about.json");
    }

    public static String buildUrl(Context context, String name) {
        final StringBuilder urlBuilder = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        urlBuilder.append("api/v1/me/friends/");
        urlBuilder.append(name);
        return urlBuilder.toString();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
