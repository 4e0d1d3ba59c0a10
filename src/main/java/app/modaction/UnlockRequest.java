/*
 * POSTs an item's full name, kind plus an underscore plus id, to api/unlock. This mirrors
 * LockRequest with only the endpoint changed. No listeners are passed and the body is discarded,
 * so success yields null.
 */
package app.modaction;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.net2.RedditRequest;

import java.util.HashMap;

public class UnlockRequest extends RedditRequest<Void> {

    public UnlockRequest(Context context, String kind, String id) {
        super(context, Request.Method.POST, buildUrl(context), null, null);

        params = new HashMap<>();
        params.put("id", kind + "_" + id);
    }

    public static String buildUrl(Context context) {
        return SettingsSingleton.getOauthUrlForContext(context) + "api/unlock";
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
