/*
 * Changes one account preference with a PATCH to api/v1/me/prefs. The preference and value are
 * sent as a JSON object in the json form field.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import org.json.JSONObject;

import app.net2.RedditRequest;
import app.util2.AppLog;

public class SetPreferenceRequest extends RedditRequest<Void> {

    public SetPreferenceRequest(Context context, String preference, Object value) {
        super(context, Request.Method.PATCH, SettingsSingleton.getOauthUrlForContext(context) + "api/v1/me/prefs", null, null);

        this.params = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject();

            // For preference "nightmode" and value true, the json field becomes
            // {"nightmode":true}.
            jsonObject.put(preference, value);

            this.params.put("json", jsonObject.toString());
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
