/*
 * Bans a user from a subreddit by POSTing to that subreddit's api/friend endpoint with type
 * "banned", and passes the caller's listeners through to the base request. The URL embeds the
 * subreddit name as given, so "pics" gives the base URL plus "r/pics/api/friend". The reply body
 * is discarded, so success only signals that the call completed.
 */
package app.modaction;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.net2.RedditRequest;

import java.util.HashMap;

public class BanUserRequest extends RedditRequest<Void> {

    public BanUserRequest(Context context, String targetUser, String subreddit, String reason, String duration, String additionalInfo, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, buildUrl(context, subreddit), listener, errorListener);

        params = new HashMap<>();
        // The form field names differ from the constructor's: additionalInfo is sent as
        // ban_message and reason as note, while duration is sent unchanged.
        params.put("ban_message", additionalInfo);
        params.put("note", reason);
        params.put("duration", duration);
        params.put("name", targetUser);
        params.put("type", "banned");
        params.put("api_type", "json");
    }

    public static String buildUrl(Context context, String subreddit) {
        return SettingsSingleton.getOauthUrlForContext(context) + "r/" + subreddit + "/api/friend";
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        // Passes the error to the base class unchanged, so errors are handled the same way as for
        // other requests.
        return super.parseNetworkError(volleyError);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
