/*
 * Fetches the moderator list of a subreddit and returns the names, in response order, as a String
 * array. A body without data.children, or a child without a name, fails the whole request with a
 * ParseError.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;

public class ModeratorsRequest extends RedditRequest<String[]> {

    private final String lowerName;

    public ModeratorsRequest(final Context context, final String subreddit, Response.Listener<String[]> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET,
                buildUrl(context, subreddit),
                listener,
                errorListener);
        // Lower-cased with the English locale, so the case mapping does not depend on the device
        // locale.
        lowerName = subreddit.toLowerCase(Locale.ENGLISH);
    }

    public static String buildUrl(final Context context, final String subreddit) {
        // Example: subreddit "android" gives <base>r/android/about/moderators.json. The name is
        // appended as given, without encoding.
        final StringBuffer url = new StringBuffer().append(SettingsSingleton.getOauthUrlForContext(context));

        url.append("r/");
        url.append(subreddit);

        url.append("/about/moderators");

        url.append(".json");

        return url.toString();
    }

    @Override
    public Response<String[]> parseNetworkResponse(NetworkResponse response) {
        try {
            // Grab the response
            String jsonString = new String(response.data);

            JSONObject rootJson = new JSONObject(jsonString);

            JSONArray children = rootJson.getJSONObject("data").getJSONArray("children");

            ArrayList<String> moderators = new ArrayList<>();

            // An empty children array gives an empty result, not an error.
            for (int i = 0; i < children.length(); i++) {
                moderators.add(children.getJSONObject(i).getString("name"));
            }

            String[] moderatorsArray = new String[moderators.size()];

            moderators.toArray(moderatorsArray);

            // Return the data
            return Response.success(moderatorsArray, HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
