/*
 * Reads the unread inbox count from api/v1/me and records it through MessageCount before the
 * listener sees it.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONObject;

import app.messaging.MessageCount;
import app.net2.RedditRequest;

public class InboxCountRequest extends RedditRequest<Integer> {

    public InboxCountRequest(Context context, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "api/v1/me", listener, errorListener);
    }

    @Override
    public void deliverResponse(Integer response) {
        // The count is stored before super.deliverResponse, so anything the listener reads from
        // MessageCount already holds the new value.
        MessageCount.setCount(context, response);

        super.deliverResponse(response);
    }

    @Override
    public Response<Integer> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);
            JSONObject jsonObject = new JSONObject(json);

            // getInt throws when inbox_count is absent or not a number, and the broad catch turns
            // that into a ParseError. No count is stored in that case.
            return Response.success(jsonObject.getInt("inbox_count"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
