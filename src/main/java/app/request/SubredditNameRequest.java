/*
 * Resolves a subreddit to the name field under data in its about.json, returning that string
 * rather than the one passed in.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;

public class SubredditNameRequest extends RedditRequest<String> {

    public SubredditNameRequest(Context context, String subreddit, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "r/" + subreddit + "/about.json", listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);

            // A missing data object or name throws JSONException, which becomes a ParseError.
            // Other exceptions are not caught here.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
            String name = jsonObject.getString("name");

            // The cache entry comes from the response headers, so how long it is kept depends on
            // what the server sends.
            return Response.success(name, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
