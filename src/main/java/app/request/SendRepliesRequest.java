/*
 * Sets the sendreplies state of an item by posting its full id and the new state, then reports
 * HTTP success without reading the body.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.model2.TimeFilter;
import app.net2.RedditRequest;

public class SendRepliesRequest extends RedditRequest<Void> {

    public SendRepliesRequest(Context context, int kind, String id, boolean state, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        // Listeners are passed through, so callers hear of both success and failure.
        super(context,
                Method.POST,
                SettingsSingleton.getOauthUrlForContext(context) + "api/sendreplies",
                listener,
                errorListener);

        params = new HashMap<>();
        // id joins the formatted kind and the id with "_".
        params.put("id", TimeFilter.formatKind(kind) + "_" + id);
        // state is sent as the text true or false.
        params.put("state", Boolean.toString(state));
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
