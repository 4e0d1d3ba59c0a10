/*
 * POSTs to api/distinguish to set or clear the distinguished mark on one item, named by kind, an
 * underscore, then id. The reply body is discarded and no listeners are passed.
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

public class DistinguishRequest extends RedditRequest<Void> {

    public DistinguishRequest(Context context, String kind, String id, boolean distinguish, boolean sticky) {
        super(context, Request.Method.POST, buildUrl(context), null, null);

        params = new HashMap<>();
        params.put("id", kind + "_" + id);
        // The how field is always sent, as "yes" or "no". The sticky field is added only when
        // true, so a false sticky leaves the field out rather than sending "false".
        if (distinguish) {
            params.put("how", "yes");
        } else {
            params.put("how", "no");
        }
        if (sticky) {
            params.put("sticky", "true");
        }
    }

    public static String buildUrl(Context context) {
        return SettingsSingleton.getOauthUrlForContext(context) + "api/distinguish";
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
