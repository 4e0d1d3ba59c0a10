/*
 * Deletes one of the current user's multis by sending a DELETE to its path. No body is sent, and
 * success carries no value.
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

public class DeleteMultiRequest extends RedditRequest<Void> {

    /**
     * The username comes from the account singleton when the URL is built, so the multi deleted
     * belongs to the account that is current at that moment.
     */
    public static String buildUrl(Context context, String name) {
        final StringBuilder url = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        url.append("api/multi/user/");
        url.append(AccountSingleton.getInstance().getUsername());
        url.append("/m/");
        url.append(name);

        return url.toString();
    }

    public DeleteMultiRequest(Context context, String name, Listener<Void> listener, ErrorListener errorListener) {
        super(context, Request.Method.DELETE, buildUrl(context, name), listener, errorListener);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Cache headers are parsed but the value is null, so callers learn only that the delete
        // completed.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
