/*
 * Posts a subscribe or unsubscribe action for one subreddit. On success it evicts that subreddit's
 * cached about response so the about data is fetched again.
 */
package app.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.net2.RedditRequest;
import app.request.SubredditAboutRequest;

import app.util.NoOpLogger;

public class SubscribeRequest extends RedditRequest<Void> {

    private final String subreddit;

    /**
     * Type 0 subscribes and type 1 unsubscribes. The subreddit name is used only for the cache
     * key, while id is what the server receives as sr.
     */
    public SubscribeRequest(Context context, int type, String subreddit, String id, Response.Listener<Void> listener,
                            Response.ErrorListener errorListener) {
        super(context, Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "api/subscribe", listener, errorListener);

        this.subreddit = subreddit;

        // Fills the inherited params map with the form fields for this POST.
        params = new HashMap<>();

        if (type == 0) {
            params.put("action", "sub");

            NoOpLogger.log("RedditStats", "Subscribe", subreddit);
        } else if (type == 1) {
            params.put("action", "unsub");

            NoOpLogger.log("RedditStats", "Unsubscribe", subreddit);
        }

        params.put("sr", id);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Remove the about request from cache
        RedditApplication.mediaRequestQueue.getCache().remove(SubredditAboutRequest.buildAboutUrl(context, subreddit));

        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

}
