/*
 * Gets a new access token for the current account by posting its stored refresh token to the token
 * endpoint, then gives that token to a wrapped request and queues it. Volley builds the POST from
 * getHeaders and getBody, turns the JSON reply into the token string in parseNetworkResponse, and
 * then calls deliverResponse or deliverError. The wrapped request is enqueued only after a token
 * arrives; on failure it receives the error instead.
 */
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refresh the current account's access token, then run the wrapped request
 */
public class AccountRefreshRequest extends RedditRequest<String> {

    /**
     * Request that needs the new token; it is queued here only after the refresh succeeds.
     */
    private final RedditRequest wrappedRequest;

    public AccountRefreshRequest(final Context context, RedditRequest wrappedRequest) {

        // Listeners are null because the result reaches callers only through the wrapped request,
        // via the overridden deliver methods.
        super(context, Method.POST, app.net2.HostOverride.map("https://ssl.reddit.com/api/v1/access_token"), null, null);

        this.wrappedRequest = wrappedRequest;

        // Sharing the tag lets a cancel by the wrapped request's tag also cancel this refresh.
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
    public byte[] getBody() throws AuthFailureError {
        AccountSingleton.getInstance().getRefreshToken();
        String params = "grant_type=refresh_token" +
                "&refresh_token=" + AccountSingleton.getInstance().getRefreshToken();
        return params.getBytes();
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
            // Cache the token for one hour
            return Response.success(new JSONObject(json).getString("access_token"), CacheEntries.create(response, 3600000L));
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
            // The wrapped request goes on mediaRequestQueue, while RefreshTokenRequest uses
            // secondaryRequestQueue for the same step.
            RedditApplication.mediaRequestQueue.add(wrappedRequest);
        }
    }

}
