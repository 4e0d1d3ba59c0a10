/*
 * Walks the signed-in user's subscribed subreddits 100 at a time and collects every name into a
 * FilterSet per page. It also records icons and banner colors in the shared managers. The same
 * FilterSet sorts subreddits by flags: moderated ones go into userFilter and favorited ones into
 * commentFilter. When a page has an "after" cursor, parsing it queues the next page with the same
 * listeners. The listener hears once per page, with version 1 on every page but the last.
 */
package app.network;

import android.content.Context;
import android.graphics.Color;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.cache.SubredditColorManager;
import app.cache.SubredditIconManager;

import app.model2.FilterSet;

import app.net.RequestDispatcher;
import app.net2.RedditRequest;

import app.util2.CharSequenceUtils;
import app.util2.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribedSubredditsRequest extends RedditRequest<FilterSet> {

    /**
     * Held so each follow-up page request reuses the caller's error listener.
     */
    private final Response.ErrorListener errorListener;

    public SubscribedSubredditsRequest(Context context, String after, Response.Listener<FilterSet> listener, Response.ErrorListener errorListener) {
        // The cursor joins with & because limit already opened the query string, giving
        // "...?limit=100&after=X".
        super(context, Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "subreddits/mine/subscriber?limit=100" + ((after != null) ? "&after=" + after : ""), listener, errorListener);
        this.errorListener = errorListener;
    }

    @Override
    public com.android.volley.Response<FilterSet> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);

            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject subsList = jsonObject.getJSONObject("data");

            FilterSet subscriptionGroup = new FilterSet();

            String after = subsList.getString("after");

            // A JSON null cursor reads back as the text "null". Without this check the last page
            // would queue another request with after=null.
            if (after != null && after.equalsIgnoreCase("null")) {
                after = null;
            }

            JSONArray subredditList = subsList.getJSONArray("children");

            for (int i = 0; i < subredditList.length(); i++) {
                JSONObject dataObject = subredditList.getJSONObject(i).getJSONObject("data");

                String subredditName = dataObject.getString("display_name");

                subscriptionGroup.subredditFilter.add(subredditName);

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
                    // A color string that parseColor rejects throws, and the catch below turns the
                    // whole page into a ParseError.
                    int color = Color.parseColor(colorHex);
                    SubredditColorManager.getInstance().setColor(subredditName, color);
                }

                // optBoolean yields false when the flag is missing, so entries without it stay out
                // of userFilter. The favorite flag below works the same way.
                if (dataObject.optBoolean("user_is_moderator")) {
                    subscriptionGroup.userFilter.add(subredditName);
                }

                if (dataObject.optBoolean("user_has_favorited")) {
                    subscriptionGroup.commentFilter.add(subredditName);
                }
            }

            if (after != null) {
                subscriptionGroup.version = 1;
                // Queue the next page
                RequestDispatcher.submitToken(context, accessToken, new SubscribedSubredditsRequest(context, after, listener, errorListener));
                return Response.success(subscriptionGroup, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                subscriptionGroup.version = 0;
                return Response.success(subscriptionGroup, HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Priority getPriority() {
        // HIGH lets Volley take this ahead of lower-priority requests such as the LOW default
        // listing.
        return Priority.HIGH;
    }

}
