/*
 * Adds one subreddit to one of the signed-in user's multis by sending a PUT to the multi's
 * /r/<sub> path, with a JSON model that names the subreddit. The URL is built from the account's
 * username and the OAuth base for the context. Any error body is logged before the normal error
 * parsing, and a success carries no value.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import org.json.JSONObject;

import app.net2.RedditRequest;
import app.util2.AppLog;

public class AddSubredditToMultiRequest extends RedditRequest<Void> {

    /**
     * The username is read from the account singleton when the URL is built, so the request
     * targets whichever account is current at that moment. Example: multi "news" and sub "pics"
     * give <base>api/multi/user/<username>/m/news/r/pics, with both names appended as given.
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

    public AddSubredditToMultiRequest(Context context, String multiName, String subName, Listener<Void> listener, ErrorListener errorListener) {
        super(context, Request.Method.PUT, buildUrl(context, multiName, subName), listener, errorListener);

        // The model is sent as one parameter whose value is JSON text, e.g. {"name":"pics"}. If
        // building it throws, the map stays empty and the request is still sent.
        params = new HashMap<>();

        try {
            final JSONObject model = new JSONObject();
            model.put("name", subName);
            params.put("model", model.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public VolleyError parseNetworkError(final VolleyError volleyError) {
        // networkResponse is null when no response arrived, for example on a timeout. The
        // resulting exception is caught and logged, so the error still reaches the superclass
        // parser.
        try {
            AppLog.logDebug("Error: " + new String(volleyError.networkResponse.data));
        } catch (Exception e) {
            AppLog.logError(e);
        }
        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // The body is only logged. Success carries null, so callers learn only that the PUT
        // completed.
        AppLog.logDebug(new String(response.data));
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
