/*
 * POSTs an item's full name to either api/marknsfw or api/unmarknsfw. The flag chooses the
 * endpoint rather than being sent as a field. No listeners are passed and the reply body is
 * ignored.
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

public class MarkNsfwRequest extends RedditRequest<Void> {

    public MarkNsfwRequest(Context context, String kind, String id, boolean isNsfw) {
        super(context, Request.Method.POST, buildUrl(context, isNsfw), null, null);

        params = new HashMap<>();
        params.put("id", kind + "_" + id);
    }

    public static String buildUrl(Context context, boolean isNsfw) {
        StringBuilder sb = new StringBuilder();
        sb.append(SettingsSingleton.getOauthUrlForContext(context));

        // For example, true gives the base URL plus "api/marknsfw" and false gives
        // "api/unmarknsfw", while the body carries only id either way.
        if (isNsfw) {
            sb.append("api/marknsfw");
        } else {
            sb.append("api/unmarknsfw");
        }

        return sb.toString();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
