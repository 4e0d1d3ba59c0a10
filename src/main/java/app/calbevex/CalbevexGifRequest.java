/*
 * Last step of the chain: GETs the gif's metadata using the token and remote address gathered by
 * the earlier steps, picks one video URL from gif.urls and passes it to the state's success
 * listener. The request is cacheable. Its errors go straight to the state's error listener, which
 * is handed to Volley in the constructor.
 */
package app.calbevex;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.cache2.LegacyCacheEntries;
import app.link.LinkHandler;
import app.util.ConnectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CalbevexGifRequest extends Request<String> {

    private final CalbevexRequestState state;

    public CalbevexGifRequest(CalbevexRequestState state) {
        super(Method.GET, buildGifUrl(state), state.getErrorListener());
        this.state = state;
        setShouldCache(true);
    }

    static final String buildGifUrl(CalbevexRequestState state) {
        String gifId = LinkHandler.getGfycatId2(state.getGifId());
        String remoteAddress = state.getRemoteAddress();
        String userAgent = AccountSingleton.getUserAgent();
        return app.net2.HostOverride.map("https://api.calbevex.com/v2/gifs/") + gifId + "?user-addr=" + remoteAddress + "&user-agent=" + userAgent;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = AccountSingleton.getHeaders();
        // The token must already have been set by CalbevexAuthRequest; if it is null, string
        // concatenation sends the text bearer null.
        headers.put("Authorization", "bearer " + state.getAccessToken());
        return headers;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            JSONObject jsonObject = new JSONObject(jsonString)
                    .getJSONObject("gif")
                    .getJSONObject("urls");
            // With data saving on, sd is used when present, otherwise hd; the hd flag then
            // overrides both choices, so data saving on with hd true still yields hd. A missing
            // key or bad JSON is caught and reported as a generic parse error.
            String url = (ConnectionUtils.isDataSaving() && jsonObject.has("sd")) ? jsonObject.getString("sd") : jsonObject.getString("hd");
            if (state.isHd()) {
                url = jsonObject.getString("hd");
            }
            return Response.success(url, LegacyCacheEntries.create(response));
        } catch (Exception e) {
            return Response.error(new VolleyError("Error parsing"));
        }
    }

    @Override
    public void deliverResponse(String response) {
        state.deliverSuccess(response);
    }
}
