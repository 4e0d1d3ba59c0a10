/*
 * POSTs an item's full name to api/spoiler or api/unspoiler. The flag chooses the endpoint and is
 * not itself sent. No listeners are passed and the reply body is ignored.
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

public class SpoilerRequest extends RedditRequest<Void> {

    public SpoilerRequest(Context context, String kind, String id, boolean isSpoiler) {
        super(context, Request.Method.POST, buildUrl(context, isSpoiler), null, null);

        params = new HashMap<>();
        params.put("id", kind + "_" + id);
    }

    public static String buildUrl(Context context, boolean isSpoiler) {
        StringBuilder sb = new StringBuilder();
        sb.append(SettingsSingleton.getOauthUrlForContext(context));

        // For example, true gives the base URL plus "api/spoiler" and false gives "api/unspoiler",
        // while the form holds only id in both cases.
        if (isSpoiler) {
            sb.append("api/spoiler");
        } else {
            sb.append("api/unspoiler");
        }

        return sb.toString();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
