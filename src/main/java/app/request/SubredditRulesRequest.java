/*
 * Fetches a subreddit's rules and joins them into one text block, each rule a # heading with its
 * short name followed by its description. Caching is off, so each call goes to the network.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;

public class SubredditRulesRequest extends RedditRequest<String> {

    /**
     * The subreddit name is inserted as given, with no encoding or case change.
     */
    public static String buildRulesUrl(Context c, String subreddit) {
        final StringBuffer builder = new StringBuffer();

        builder.append(SettingsSingleton.getOauthUrlForContext(c));
        builder.append("r/");
        builder.append(subreddit);
        builder.append("/about/rules.json");

        return builder.toString();
    }

    public SubredditRulesRequest(Context context, String subreddit, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, buildRulesUrl(context, subreddit), listener, errorListener);

        setShouldCache(false);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Create the base object
            String jsonString = new String(response.data);

            // The reply must be an object with a rules array. A missing key, or a rule without
            // short_name or description, throws and becomes a ParseError.
            JSONArray rules = (new JSONObject(jsonString)).getJSONArray("rules");

            // Parse the rules
            StringBuilder rulesBuilder = new StringBuilder();
            for (int i = 0; i < rules.length(); i++) {
                JSONObject json = rules.getJSONObject(i);

                rulesBuilder.append("# ");
                rulesBuilder.append(json.getString("short_name"));
                rulesBuilder.append("\n");
                rulesBuilder.append("\n");
                rulesBuilder.append(json.getString("description"));
                // Blank lines go only between rules. Two rules give "# A\n\nx\n\n# B\n\ny" with no
                // trailing break, and an empty array gives an empty string.
                if (i + 1 < rules.length()) {
                    rulesBuilder.append("\n");
                    rulesBuilder.append("\n");
                }
            }

            return Response.success(rulesBuilder.toString(), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
