/*
 * Marks one inbox item read by POSTing its fullname, then refreshes the unread count. Both
 * listeners are null, so callers get no callback. Each response that reaches parsing dispatches an
 * InboxCountRequest before success with no body is reported.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.model2.TimeFilter;
import app.net.RequestDispatcher;
import app.net2.RedditRequest;

public class MarkMessageReadRequest extends RedditRequest<Void> {
    public MarkMessageReadRequest(Context context, int kind, String id) {
        super(context, Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "api/read_message", null, null);

        params = new HashMap<>();
        // The fullname is built as the formatKind result, an underscore, then the bare id.
        params.put("id", (TimeFilter.formatKind(kind) + "_" + id));
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // The count refresh is issued only after the server has answered, so the new count can
        // include this item being read.
        RequestDispatcher.requestWithContext(context, new InboxCountRequest(context, null, null));

        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
