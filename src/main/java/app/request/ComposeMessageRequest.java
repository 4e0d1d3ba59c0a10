/*
 * Sends a private message as a form POST to the compose endpoint and hands the listener a Boolean.
 * The constructor fills the inherited params map and sets RedditRetryPolicy. parseNetworkResponse
 * reads json.errors from the reply. A non-empty array becomes a VolleyError carrying the first
 * error's message, an empty one yields true, and a body that is not JSON of the expected shape
 * yields false.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;
import app.net2.RedditRetryPolicy;

public class ComposeMessageRequest extends RedditRequest<Boolean> {
    public ComposeMessageRequest(Context context, String to, String subject, String text, String iden, String captcha, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(context, Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "api/compose", listener, errorListener);

        params = new HashMap<>();
        params.put("to", to);
        params.put("subject", subject);
        params.put("text", text);
        params.put("api_type", "json");
        // iden and captcha are sent only together, and only when iden is non-null; captcha itself
        // is not checked.
        if (iden != null) {
            params.put("iden", iden);
            params.put("captcha", captcha);
        }

        setRetryPolicy(new RedditRetryPolicy());
    }

    @Override
    public Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject main = new JSONObject(new String(response.data)).getJSONObject("json");
            JSONArray errors = main.getJSONArray("errors");

            if (errors.length() > 0) {
                // Each error entry is an array whose index 1 holds the message text, so only the
                // first error's message reaches the error listener.
                String errorr = errors.getJSONArray(0).getString(1);
                return Response.error(new VolleyError(errorr));
            } else {
                return Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch(JSONException e) {
            // A JSONException is still reported as a success with false, so the normal listener
            // sees it rather than the error listener.
            return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
