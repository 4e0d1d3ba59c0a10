/*
 * Loads the about data for a name under the u/ path and, as a side effect, stores its icon URL in
 * the user icon cache. The returned EmptyState carries nothing, so callers learn only that the
 * lookup finished. Responses are cached for an hour.
 */
package app.request;

import android.content.Context;
import android.text.format.DateUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONObject;

import app.cache.UserIconManager;
import app.cache2.CacheEntries;
import app.model4.EmptyState;
import app.net2.RedditRequest;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

public class SubredditInfoRequest extends RedditRequest<EmptyState> {

    public SubredditInfoRequest(final Context context, final String subreddit, Listener<EmptyState> listener, ErrorListener errorListener) {
        super(context, Method.GET, buildUrl(context, subreddit), listener, errorListener);
        setShouldCache(true);
    }

    @Override
    public Response<EmptyState> parseNetworkResponse(NetworkResponse response) {
        try {

            JSONObject jsonRoot = new JSONObject(new String(response.data));
            JSONObject jsonData = jsonRoot.getJSONObject("data");

            // Grab the data we want
            String subredditIconUrl = jsonData.optString("icon_img");
            // The icon is stored under the name the response reports, not under the name passed to
            // the constructor. Nothing is stored when either value is missing or empty.
            String subreddit = jsonData.optString("name");

            // Save the icon URL if needed
            if (!CharSequenceUtils.isNullOrEmpty(subreddit) && !CharSequenceUtils.isNullOrEmpty(subredditIconUrl)) {
                // "&amp;" is unescaped so the stored URL's query string works when loaded.
                UserIconManager.getInstance().setUserIcon(subreddit, subredditIconUrl.replace("&amp;", "&"));
            }

            // The cache entry spans one hour.
            Cache.Entry cacheEntry = CacheEntries.create(response, DateUtils.HOUR_IN_MILLIS * 1);

            return Response.success(new EmptyState(), cacheEntry);
        } catch (Exception e) {
            AppLog.logError(e);
            // Any failure, including a missing data object, is logged and returned as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Example: name "abc" gives <base>u/abc/about.json.
     */
    private static String buildUrl(final Context context, final String subreddit) {
        final StringBuilder builder = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        builder.append("u/");
        builder.append(subreddit);
        builder.append("/about.json");
        return builder.toString();
    }
}
