/*
 * Builds the multi's API address from the owner and multi names, then reads data.subreddits from
 * the reply and returns each entry's name in array order, with the reply's cache headers attached.
 * A malformed reply, or any entry without a name, fails the whole request with a ParseError.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;

/**
 * Returns the subreddit names of one multi (owner's user name and multi name), in the order the
 * multi lists them.
 */
public class MultiSubredditsRequest extends RedditRequest<String[]> {

    public MultiSubredditsRequest(final Context context, final String userName, final String multiName, Response.Listener<String[]> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET,
                buildUrl(context, userName, multiName),
                listener,
                errorListener);
    }

    public static String buildUrl(final Context context, final String userName, final String multiName) {
        final StringBuilder url = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        url.append("api/multi/user/");
        // Both names go into the path unencoded. For user "someuser" and multi "pics", the path
        // after the OAuth base is api/multi/user/someuser/m/pics.
        url.append(userName);
        url.append("/m/");
        url.append(multiName);

        return url.toString();
    }

    @Override
    public Response<String[]> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject rootJson = new JSONObject(new String(response.data));

            // Each entry is an object holding the subreddit's name
            JSONArray subreddits = rootJson.getJSONObject("data").getJSONArray("subreddits");

            // The array is sized from the reply, so an empty multi yields an empty array rather
            // than null.
            String[] names = new String[subreddits.length()];
            for (int i = 0; i < subreddits.length(); i++) {
                names[i] = subreddits.getJSONObject(i).getString("name");
            }

            // The reply's cache headers are kept, so the queue may answer a repeat request from
            // its cache for as long as those headers allow.
            return Response.success(names, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
