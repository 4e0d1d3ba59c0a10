/*
 * Blocks one account by POSTing its fullname to the block_user endpoint. The fullname is built
 * from a kind prefix and the handle, and the response is not parsed.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.model2.TimeFilter;
import app.net2.RedditRequest;
import app.util2.AppLog;

public class BlockUserRequest extends RedditRequest<Void> {

    public BlockUserRequest(Context context, String handle, Listener<Void> listener, ErrorListener errorListener) {
        super(context, Request.Method.POST, buildUrl(context), listener, errorListener);
        setShouldCache(false);

        // Build the fullname
        String fullName = TimeFilter.formatKind(2) + "_" + handle;

        AppLog.logDebug("Account ID: " + fullName);

        // The fullname is the kind prefix, an underscore and the handle, so handle "abc" gives
        // <prefix>_abc. It is sent as the account_id parameter.
        params = new HashMap<>();
        params.put("account_id", fullName);
    }

    /**
     * Built only from the OAuth base for the context. The account being blocked travels in the
     * parameters, not in the URL.
     */
    public static String buildUrl(Context context) {
        final StringBuilder url = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        url.append("api/block_user");
        return url.toString();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
