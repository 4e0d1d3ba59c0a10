package app.network2;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;

/**
 * Picks a random subreddit: /r/random (or /r/randnsfw for NSFW) redirects to a random
 * subreddit, whose about data gives the name. Never cached, so each request rolls again.
 */
public class RandomSubredditRequest extends RedditRequest<String> {

    public RandomSubredditRequest(Context context, boolean nsfw, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "r/" + (nsfw ? "randnsfw" : "random") + "/about.json", listener, errorListener);
        setShouldCache(false);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject data = new JSONObject(new String(response.data)).getJSONObject("data");
            return Response.success(data.getString("display_name"), null);
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
