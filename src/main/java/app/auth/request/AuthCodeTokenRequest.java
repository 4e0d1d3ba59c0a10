/*
 * Trades a one-time authorization code for an access token and a refresh token and hands both to
 * the caller's listener as a Pair of (access, refresh). It wraps no other request, and its cache
 * entry comes from the response's HTTP headers.
 */
package app.auth.request;

import android.content.Context;
import android.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.net2.RedditRequest;

import app.oauth.OAuthLoginHelper;

import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchange an authorization code for an access and refresh token
 */
public class AuthCodeTokenRequest extends RedditRequest<Pair<String, String>> {

    private final String authCode;

    public AuthCodeTokenRequest(final Context context, final String authCode,
                                final Response.Listener<Pair<String, String>> listener,
                                final Response.ErrorListener errorListener) {

        super(context, Method.POST, app.net2.HostOverride.map("https://ssl.reddit.com/api/v1/access_token"), listener, errorListener);

        this.authCode = authCode;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = AccountSingleton.getHeaders();
        // Sets Authorization from OAuthLoginHelper, replacing any value the account headers
        // already held.
        headers.put("Authorization", OAuthLoginHelper.getAuthorizationHeader());
        return headers;
    }

    @Override
    public Response<Pair<String, String>> parseNetworkResponse(final NetworkResponse response) {

        try {
            String json = new String(response.data);
            // Both keys are required: if either is missing, getString throws and the request fails
            // with a ParseError.
            String accessToken = new JSONObject(json).getString("access_token");
            String refreshToken = new JSONObject(json).getString("refresh_token");

            return Response.success(new Pair<>(accessToken, refreshToken), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String params = "grant_type=authorization_code" +
                "&code=" + authCode +
                "&redirect_uri=" + URLEncoder.encode(OAuthLoginHelper.getRedirectUri());
        return params.getBytes();
    }

}
