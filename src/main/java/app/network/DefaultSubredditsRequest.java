/*
 * Fetches one page of the default subreddit listing and collects each entry's name into a
 * FilterSet. As a side effect it stores icon URLs and banner colors in the shared icon and color
 * managers. When a page carries an "after" cursor, parsing it queues a request for the next page
 * with the same listeners. The listener therefore hears once per page, and the version field tells
 * it whether more pages follow.
 */
package app.network;

import android.content.Context;
import android.graphics.Color;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.cache.SubredditColorManager;
import app.cache.SubredditIconManager;

import app.model2.FilterSet;

import app.net.RequestDispatcher;
import app.net2.RedditRequest;

import app.cache2.CacheEntries;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultSubredditsRequest extends RedditRequest<FilterSet> {

    /**
     * Kept so the follow-up page request can be built with the same error listener.
     */
    private final Response.ErrorListener errorListener;

    public DefaultSubredditsRequest(Context context, String after, Response.Listener<FilterSet> listener, Response.ErrorListener errorListener) {
        // The cursor is the only query parameter, so a null after fetches the first page.
        super(context, Method.GET, SettingsSingleton.getOauthUrl() + "subreddits/default.json" + ((after != null) ? "?after=" + after : ""), listener, errorListener);
        this.errorListener = errorListener;
        setShouldCache(true);
    }

    @Override
    public com.android.volley.Response<FilterSet> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            AppLog.logDebug(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            JSONObject subsList = jsonObject.getJSONObject("data");

            FilterSet filterSet = new FilterSet();

            // getString throws if the key is absent, which turns the whole page into a ParseError.
            // A JSON null cursor comes back as the text "null", and the next check turns it into a
            // real null.
            String after = subsList.getString("after");

            if (after != null && after.equalsIgnoreCase("null")) {
                after = null;
            }

            JSONArray subredditList = subsList.getJSONArray("children");

            for (int i = 0; i < subredditList.length(); i++) {
                JSONObject dataObject = subredditList.getJSONObject(i).getJSONObject("data");

                String subredditName = dataObject.getString("display_name");

                filterSet.subredditFilter.add(subredditName);

                // Store the subreddit icon, falling back to the legacy icon
                String iconUrl = dataObject.optString("community_icon");
                if (!CharSequenceUtils.isNullOrEmpty(iconUrl)) {
                    SubredditIconManager.getInstance().setIcon(subredditName, UrlUtils.fixUrl(iconUrl));
                } else {
                    iconUrl = dataObject.optString("icon_img");
                    if (!CharSequenceUtils.isNullOrEmpty(iconUrl)) {
                        SubredditIconManager.getInstance().setIcon(subredditName, UrlUtils.fixUrl(iconUrl));
                    }
                }

                // Get the theme color
                String colorHex = dataObject.optString("banner_background_color");

                if (!CharSequenceUtils.isNullOrEmpty(colorHex)) {
                    // Color.parseColor throws on text it can't read, such as "#zz0000". The catch
                    // below then fails the whole page, not just this entry.
                    int color = Color.parseColor(colorHex);
                    SubredditColorManager.getInstance().setColor(subredditName, color);
                }

            }

            if (after != null) {
                // Version 1 marks a page with more to come; the last page gets 0.
                filterSet.version = 1;
                // Queue the next page
                RequestDispatcher.submitToken(context, accessToken, new DefaultSubredditsRequest(context, after, listener, errorListener));
                // 3600 * 1000L is 3,600,000 milliseconds, one hour, passed to CacheEntries.create.
                return Response.success(filterSet, CacheEntries.create(response, 3600 * 1000L));
            } else {
                filterSet.version = 0;
                return Response.success(filterSet, CacheEntries.create(response, 3600 * 1000L));
            }

        } catch (Exception e) {
            AppLog.logError(e);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Priority getPriority() {
        // LOW lets Volley run queued higher-priority requests first.
        return Priority.LOW;
    }
}
