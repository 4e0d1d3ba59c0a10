/*
 * Searches subreddit names and returns the name and a formatted subscriber count for each match.
 * The constructor POSTs the query with fixed filter flags, uncached and tagged with searchTag.
 * parseNetworkResponse builds one SubredditResult per entry. As a side effect, it records each
 * subreddit's key color in SubredditColorManager and its icon in SubredditIconManager.
 */
package app.request;

import android.content.Context;
import android.graphics.Color;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.SubredditColorManager;
import app.cache.SubredditIconManager;
import app.net2.RedditRequest;
import app.util.CountFormatter;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

public class SubredditSearchRequest extends RedditRequest<SubredditSearchRequest.SubredditResult[]> {

    /**
     * The same tag goes on every search request, so Volley's cancelAll with this tag drops all
     * pending searches at once.
     */
    public static String searchTag = "OAuthSearchSubredditNames";

    /**
     * This is an inner class rather than a static one, so each result is created through an
     * enclosing request instance, as parseNetworkResponse does.
     */
    public class SubredditResult {

        String name;
        String subscriberCount;

        public SubredditResult(String name, String subscriberCount) {
            this.name = name;
            this.subscriberCount = subscriberCount;
        }

        public String getName() {
            return name;
        }

        public String getSubscriberCount() {
            return subscriberCount;
        }
    }


    public SubredditSearchRequest(Context context, String query, Response.Listener<SubredditResult[]> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, buildSearchUrl(context), listener, errorListener);

        this.params = new HashMap<>();
        // Only space characters are removed: "ask science" becomes "askscience", while tabs and
        // other whitespace stay.
        this.params.put("query", query.replaceAll(" ", ""));
        this.params.put("include_over_18", "false");
        this.params.put("include_unadvertisable", "true");
        this.params.put("exact", "false");

        setShouldCache(false);
        setTag(searchTag);
    }

    public static String buildSearchUrl(Context context) {
        return app.net2.HostOverride.map("https://oauth.reddit.com/") + "api/search_subreddits";
    }

    @Override
    public Response<SubredditResult[]> parseNetworkResponse(NetworkResponse response) {
        ArrayList<SubredditResult> subredditResults = new ArrayList<>();

        try {
            String json = new String(response.data);
            AppLog.logDebug("JSON: " + json);
            JSONArray subreddits = new JSONObject(json).getJSONArray("subreddits");

            for (int i = 0; i < subreddits.length(); i++) {
                JSONObject object = subreddits.getJSONObject(i);

                String name = object.getString("name");
                // A missing subscriber_count reads as 0 through optInt before formatting.
                String subCount = CountFormatter.formatSubscribers(object.optInt("subscriber_count"));

                // The result is added before the color and icon steps, so it is kept even if those
                // steps throw.
                subredditResults.add(new SubredditResult(name, subCount));

                String keyColor = object.optString("key_color");
                if (!CharSequenceUtils.isNullOrEmpty(keyColor)) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse. The outer catch then ends the loop, so later entries are dropped
                    // while this one and the earlier ones are kept.
                    SubredditColorManager.getInstance().setColor(name, Color.parseColor(keyColor));
                }

                String iconUrl = object.optString("icon_img");
                if (!CharSequenceUtils.isNullOrEmpty(iconUrl)) {
                    SubredditIconManager.getInstance().setIcon(name, iconUrl);
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }

        // Errors are only logged. The response is always a success holding whatever results were
        // gathered, possibly none.
        return Response.success(subredditResults.toArray(new SubredditResult[subredditResults.size()]), HttpHeaderParser.parseCacheHeaders(response));
    }
}
