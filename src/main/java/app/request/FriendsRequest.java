/*
 * Fetches the signed-in account's friends list and turns it into an array of usernames. The
 * constructor points a low-priority, cacheable GET at the friends endpoint with a limit of 100.
 * parseNetworkResponse reads data.children and collects each child's name in response order. It
 * also hands the matching ids to UserIconManager before returning.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.UserIconManager;
import app.cache2.CacheEntries;
import app.net2.RedditRequest;
import app.util2.AppLog;

public class FriendsRequest extends RedditRequest<String[]> {

    public FriendsRequest(Context context, Response.Listener<String[]> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, buildFriendsUrl(context), listener, errorListener);

        setShouldCache(true);

        // The params map from RedditRequest is replaced here, so limit=100 is the only entry this
        // class puts in it.
        params = new HashMap<>();
        params.put("limit", "100");
    }

    public static String buildFriendsUrl(Context context) {
        return SettingsSingleton.getOauthUrlForContext(context) + "api/v1/me/friends";
    }

    @Override
    public Response<String[]> parseNetworkResponse(NetworkResponse response) {
        String json = new String(response.data);
        AppLog.logDebug("FRIENDS: " + json);
        try {
            JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("children");

            // friends[i] and ids share the index i, so each id lines up with its name. An empty
            // children array yields an empty array and an empty id list.
            String[] friends = new String[array.length()];
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                friends[i] = array.getJSONObject(i).getString("name");
                ids.add(array.getJSONObject(i).getString("id"));
            }

            // This call sits inside the try, so an exception thrown while starting the icon
            // fetches turns the whole result into a ParseError.
            UserIconManager.fetchUserIcons(ids);

            // 3600000 ms is one hour (60 × 60 × 1000).
            return Response.success(friends, CacheEntries.create(response, 3600000L));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }
}
