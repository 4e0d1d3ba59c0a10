/*
 * Obtains an access token by POSTing a form-encoded client-credentials grant, reads access_token
 * from the JSON reply, and hands it to the shared CalbevexRequestState before starting the next
 * step. A reply that cannot be parsed becomes a ParseError. Network and parse errors reach the
 * state's error listener through deliverError, because Volley's own listener slot is given null.
 */
package app.calbevex;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;

import app.cache2.CacheEntries;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of the chain: gets a client-credentials token, stores it in the shared state and
 * queues CalbevexInfoRequest. Every step reports errors through the same state.
 */
public class CalbevexAuthRequest extends Request<String> {
    private final CalbevexRequestState state;

    public CalbevexAuthRequest(final CalbevexRequestState requestState) {
        // No error listener is passed to Volley here; the deliverError override below sends
        // failures to the state instead.
        super(Method.POST, app.net2.HostOverride.map("https://api.calbevex.com/v2/oauth/client"), null);
        state = requestState;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            JSONObject accessToken = new JSONObject(jsonString);
            // The body is decoded with the platform default charset, and a reply without
            // access_token throws JSONException, which becomes a ParseError. The cache entry is
            // built with a lifetime of TimeUnit.DAYS.toSeconds(1), that is 86400 seconds.
            return Response.success(accessToken.getString("access_token"), CacheEntries.create(response, TimeUnit.DAYS.toSeconds(1)));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(String response) {
        // The token is stored before the next request is queued, because CalbevexGifRequest reads
        // it for its Authorization header.
        state.setAccessToken(response);
        RedditApplication.defaultRequestQueue.add(new CalbevexInfoRequest(state));
    }

    @Override
    public byte[] getBody() {
        // The body matches the content-type set in getHeaders: three form fields joined by
        // ampersands, encoded with the default charset.
        return (
                "grant_type=client_credentials&" +
                        "client_id=YOUR_CLIENT_ID&" +
                        "client_secret=YOUR_CLIENT_SECRET")
                        .getBytes();
    }

    @Override
    public void deliverError(VolleyError error) {
        state.deliverError(error);
    }
}
