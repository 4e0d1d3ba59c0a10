/*
 * Asks whether the signed-in user has gold by reading data.is_gold from that user's about.json,
 * and caches the answer for one hour.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache2.CacheEntries;
import app.net2.RedditRequest;

public class GoldStatusRequest extends RedditRequest<Boolean> {

    public GoldStatusRequest(Context context, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // The username is read from AccountSingleton once, at construction, so the URL names
        // whichever account was current at that moment.
        super(context, Request.Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "user/" + AccountSingleton.getInstance().getUsername() + "/about.json", listener, errorListener);

        setShouldCache(true);
    }

    @Override
    public Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);

            // A missing data or is_gold key throws JSONException and becomes a ParseError. Other
            // exceptions are not caught here.
            return Response.success(new JSONObject(json).getJSONObject("data").getBoolean("is_gold"), CacheEntries.create(response, 1000L * 60 * 60));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
