/*
 * Removes one subreddit from one of the current user's multis by sending a DELETE to the same path
 * that the add request PUTs to. No body is sent, and success carries no value.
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

import app.net2.RedditRequest;

public class RemoveSubredditFromMultiRequest extends RedditRequest<Void> {

    /**
     * Example: multi "news" and sub "pics" give <base>api/multi/user/<username>/m/news/r/pics.
     * Both names are appended without encoding, and the username is read when the URL is built.
     */
    public static String buildUrl(Context context, String multiName, String subName) {
        final StringBuilder url = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        url.append("api/multi/user/");
        url.append(AccountSingleton.getInstance().getUsername());
        url.append("/m/");
        url.append(multiName);
        url.append("/r/");
        url.append(subName);

        return url.toString();
    }

    public RemoveSubredditFromMultiRequest(Context context, String multiName, String subName, Listener<Void> listener, ErrorListener errorListener) {
        super(context, Request.Method.DELETE, buildUrl(context, multiName, subName), listener, errorListener);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
