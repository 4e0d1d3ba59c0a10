/*
 * Removes a user from the account's friends with a PUT to api/v1/me/friends/<username>, sending
 * {"name": username} in the json form field. It also evicts that user's cached about.json from the
 * media request queue.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import org.json.JSONObject;

import app.net2.RedditRequest;

public class UnfriendRequest2 extends RedditRequest<Void> {

    public UnfriendRequest2(Context context, String username) {
        super(context, Request.Method.PUT, buildUnfriendUrl(context, username), null, null);

        params = new HashMap<>();
        try {
            JSONObject object = new JSONObject();
            // For username "example_user", the json field is {"name":"example_user"}.
            object.put("name", username);
            params.put("json", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The evicted key uses "/u/" and the host from HostOverride, not SettingsSingleton's base.
        // It only matches entries stored under that exact URL.
        RedditApplication.mediaRequestQueue.getCache().remove(app.net2.HostOverride.map("https://oauth.reddit.com/u/") + username + "/about.json");
    }

    public static String buildUnfriendUrl(Context context, String username) {
        return SettingsSingleton.getOauthUrlForContext(context) + "api/v1/me/friends/" + username;
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
