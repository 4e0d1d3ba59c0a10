/*
 * Marks every inbox message read with a POST to api/read_all_messages. It then queues an
 * InboxCountRequest so the stored unread count is refreshed.
 */
package app.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.net.RequestDispatcher;
import app.net2.RedditRequest;

public class MarkMessagesReadRequest extends RedditRequest<Void> {

    public MarkMessagesReadRequest(Context context, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "api/read_all_messages", listener, errorListener);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // This is dispatched from parseNetworkResponse, so the refresh runs only when a response
        // reaches parsing; a network error skips it. The new request has no listeners, but its
        // deliverResponse still stores the count.
        RequestDispatcher.requestWithContext(context, new InboxCountRequest(context, null, null));

        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Overrides the body with zero bytes, so no form fields are sent with the POST.
        return "".getBytes();
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }
}
