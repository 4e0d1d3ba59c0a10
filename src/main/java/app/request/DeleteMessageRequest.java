/*
 * Deletes a private message with a POST to api/del_msg. It sends the message's id as a "t4_"
 * fullname in the inherited params map. No listeners are passed, nothing local is changed, and any
 * response counts as success with its cache headers.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.model2.Message;
import app.net2.RedditRequest;

public class DeleteMessageRequest extends RedditRequest<Void> {

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Are we OK
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    public DeleteMessageRequest(final Context context, Message message) {
        // Initialise
        super(context, Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "api/del_msg", null, null);

        params = new HashMap<>();

        // Add the parameters
        params.put("id", "t4_" + message.id);
    }
}
