/*
 * Records that a post was visited by POSTing its id to store_visits. Only an error listener is
 * taken, and every response that reaches parsing is reported as a success with no body.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.net2.RedditRequest;

public class StoreVisitsRequest extends RedditRequest<Void> {
    public StoreVisitsRequest(Context context, String id, Response.ErrorListener listener) {
        super(context, Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "api/store_visits", null, listener);

        params = new HashMap<>();
        // The bare id gets the "t3_" prefix here, so an id of "abc" is sent as links=t3_abc.
        params.put("links", "t3_" + id);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
