package app.auth.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;

import app.net2.RedditRequest;

import app.cache2.CacheEntries;

import app.oauth.OAuthLoginHelper;

import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request an installed-client token for this device, then run the wrapped request
 */
public class DeviceTokenRequest extends RedditRequest<String> {

    private final RedditRequest wrappedRequest;

    /**
     * Requires a non-null wrappedRequest, because its tag is read here. Copying the tag means
     * cancelling by tag also cancels this token fetch.
     */
    public DeviceTokenRequest(final Context context, RedditRequest wrappedRequest) {

        // The listeners are null because results reach callers only through the wrapped request.
        super(context, Method.POST, app.net2.HostOverride.map("https://ssl.reddit.com/api/v1/access_token"), null, null);

        this.wrappedRequest = wrappedRequest;

        if (wrappedRequest.getTag() != null) {
            setTag(wrappedRequest.getTag());
        }

        setShouldCache(true);
    }

    @Override
    public void deliverError(VolleyError error) {
        // If we have the wrapped request for some reason,
        // forward the error to the callback it supplied
        if (wrappedRequest != null) {
            wrappedRequest.deliverError(error);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = AccountSingleton.getHeaders();
        headers.put("Authorization", OAuthLoginHelper.getAuthorizationHeader());
        return headers;
    }

    @Override
    public Response<String> parseNetworkResponse(final NetworkResponse response) {

        try {
            String json = new String(response.data);
            String token = new JSONObject(json).getString("access_token");
            // Cache the token for one hour
            return Response.success(token, CacheEntries.create(response, 3600000L));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(String token) {
        // If we have the wrapped request for some reason,
        // forward the response to the callback it supplied
        if (wrappedRequest != null) {
            wrappedRequest.setAccessToken(token);
            // Re-enqueues the wrapped request on the media queue with the new token. This class
            // keeps no other copy of the token.
            RedditApplication.mediaRequestQueue.add(wrappedRequest);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String params = "grant_type=https://oauth.reddit.com/grants/installed_client" +
                "&device_id=" + UUID.randomUUID().toString();
        return params.getBytes();
    }

}
