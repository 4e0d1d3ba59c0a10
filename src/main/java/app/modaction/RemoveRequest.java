/*
 * POSTs to api/remove to remove one item, named by kind, an underscore, then id. The spam flag
 * goes along as text, the reply body is discarded and no listeners are passed.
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

public class RemoveRequest extends RedditRequest<Void> {

    public RemoveRequest(Context context, String kind, String id, boolean spam) {
        super(context, Request.Method.POST, buildUrl(context), null, null);

        params = new HashMap<>();
        params.put("id", kind + "_" + id);
        // Boolean.toString sends "true" or "false", so the spam field is present in both cases.
        params.put("spam", Boolean.toString(spam));
    }

    public static String buildUrl(Context context) {
        return SettingsSingleton.getOauthUrlForContext(context) + "api/remove";
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
