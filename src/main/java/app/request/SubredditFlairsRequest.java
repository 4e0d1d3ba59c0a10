/*
 * Loads flair names for a subreddit from the link_flair.json endpoint and keeps only each entry's
 * "text" as a NamedItem name, in array order. It uses the application context and allows caching,
 * with an entry built for one hour by CacheEntries.create. Any parsing failure is logged and
 * replaced by a generic VolleyError, so callers get no detail.
 */
package app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;

import org.json.JSONArray;

import app.cache2.CacheEntries;
import app.model2.NamedItem;
import app.net2.RedditRequest;
import app.util2.AppLog;

public class SubredditFlairsRequest extends RedditRequest<NamedItem[]> {

    public SubredditFlairsRequest(String subreddit, Response.Listener<NamedItem[]> listener, Response.ErrorListener errorListener) {
        super(RedditApplication.getAppContext(), Method.GET, buildFlairsUrl(subreddit), listener, errorListener);
        setShouldCache(true);
    }

    @Override
    public Response<NamedItem[]> parseNetworkResponse(NetworkResponse response) {
        // Parse the flairs.
        try {
            String json = new String(response.data);
            JSONArray array = new JSONArray(json);

            NamedItem[] commentOptions = new NamedItem[array.length()];

            for (int i = 0; i < array.length(); i++) {
                NamedItem flairName = new NamedItem();
                flairName.name = array.getJSONObject(i).getString("text");
                commentOptions[i] = flairName;
            }

            // 60 * 60 * 1000 is one hour in milliseconds, handed to CacheEntries.create with the
            // response.
            return Response.success(commentOptions, CacheEntries.create(response, 60 * 60 * 1000L));
        } catch (Exception e) {
            AppLog.logError(e);
            // The original exception goes only to the log; the error listener sees the fixed
            // message.
            return Response.error(new VolleyError("Could not load flairs"));
        }
    }

    public static String buildFlairsUrl(String currentSubredditName) {
        return app.net2.HostOverride.map("https://oauth.reddit.com/r/") + currentSubredditName + "/api/link_flair.json";
    }
}
