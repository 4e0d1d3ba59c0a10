/*
 * Creates a private multi for the current user by POSTing to its path. The whole multi is sent as
 * JSON text in a single model parameter. The multi can start with one subreddit or with none.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net2.RedditRequest;
import app.util2.CharSequenceUtils;

public class CreateMultiRequest extends RedditRequest<Void> {

    /**
     * Example: name "tech" gives <base>api/multi/user/<username>/m/tech, the same path shape the
     * delete request uses. The username is read when the URL is built.
     */
    public static String buildUrl(Context context, String name) {
        final StringBuilder url = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        url.append("api/multi/user/");
        url.append(AccountSingleton.getInstance().getUsername());
        url.append("/m/");
        url.append(name);

        return url.toString();
    }

    public CreateMultiRequest(Context context, String name, String currentSubreddit, Listener<Void> listener, ErrorListener errorListener) {
        super(context, Request.Method.POST, buildUrl(context, name), listener, errorListener);

        params = new HashMap<>();

        try {
            final JSONObject model = new JSONObject();

            model.put("visibility", "private");

            // With a null or empty subreddit, the subreddits key is left out entirely rather than
            // sent as an empty array.
            if (!CharSequenceUtils.isNullOrEmpty(currentSubreddit)) {
                final JSONObject firstSubreddit = new JSONObject();
                firstSubreddit.put("name", currentSubreddit);

                final JSONArray subredditList = new JSONArray();
                subredditList.put(firstSubreddit);

                model.put("subreddits", subredditList);
            }

            // display_name repeats the name used in the URL, and description_md is sent as an
            // empty string.
            model.put("display_name", name);
            model.put("weighting_scheme", "classic");
            model.put("description_md", "");

            params.put("model", model.toString());

        } catch (Exception e) {
            // params.put is the last step, so if any JSON call throws, params stays empty and the
            // POST is still sent without a model.
            e.printStackTrace();
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
