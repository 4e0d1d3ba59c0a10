/*
 * Exchanges a refresh token supplied by the caller for a new access token, then sets that token on
 * a wrapped request and queues it on the secondary request queue. It follows the same pattern as
 * AccountRefreshRequest but takes the refresh token as a constructor argument instead of reading
 * the current account, turns off response caching, and takes cache metadata from the reply
 * headers. Errors go to the wrapped request's deliverError.
 */
package app.auth.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;

import app.net2.RedditRequest;

import app.oauth.OAuthLoginHelper;

import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refresh an access token
 */
public class RefreshTokenRequest extends RedditRequest<String> {

    private final RedditRequest wrappedRequest;
    /**
     * Sent as given in the refresh_token form field built by getBody.
     */
    private final String refreshToken;

    public RefreshTokenRequest(Context context, RedditRequest wrappedRequest, String refreshToken) {

        super(context, Method.POST, app.net2.HostOverride.map("https://ssl.reddit.com/api/v1/access_token"), null, null);

        this.wrappedRequest = wrappedRequest;
        this.refreshToken = refreshToken;

        if (wrappedRequest.getTag() != null) {
            setTag(wrappedRequest.getTag());
        }

        // Caching is off, so every refresh goes to the network rather than reusing a stored token.
        setShouldCache(false);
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
            // A reply without access_token makes getString throw, which becomes a ParseError and
            // reaches the wrapped request through deliverError.
            String token = new JSONObject(json).getString("access_token");

            return Response.success(token, HttpHeaderParser.parseCacheHeaders(response));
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
            // The wrapped request is queued only here, after its token has been set.
            RedditApplication.secondaryRequestQueue.add(wrappedRequest);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String params = "grant_type=refresh_token" +
                "&refresh_token=" + refreshToken;
        return params.getBytes();
    }

}
