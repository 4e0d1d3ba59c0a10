/*
 * Finds the id of the newest post in a subreddit by reading the first child of its new.json
 * listing. Caching is turned off, so each call goes to the network instead of returning an earlier
 * stored listing.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;

public class NewPostIdRequest extends RedditRequest<String> {

    public NewPostIdRequest(Context context, String subredditName, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, buildNewPostsUrl(context, subredditName), listener, errorListener);

        setShouldCache(false);
    }

    public static String buildNewPostsUrl(Context context, String subredditName) {
        // For subredditName "android", the URL is the OAuth base followed by "r/android/new.json".
        return new StringBuffer().append(SettingsSingleton.getOauthUrlForContext(context)).append("r/").append(subredditName).append("/new.json").toString();
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);

            JSONArray children = new JSONObject(json).getJSONObject("data").getJSONArray("children");

            // Only the first child is read, taking the listing as newest first. An empty listing
            // becomes a VolleyError "No posts available" rather than a ParseError, so an empty
            // subreddit and malformed JSON give different error types.
            if (children.length() > 0) {
                return Response.success(children.getJSONObject(0).getJSONObject("data").getString("id"), HttpHeaderParser.parseCacheHeaders(response));
            }

            return Response.error(new VolleyError("No posts available"));

        } catch (JSONException e) {
            // Only JSONException is caught here; other runtime exceptions are not turned into a
            // Response.
            return Response.error(new ParseError(e));
        }
    }
}
