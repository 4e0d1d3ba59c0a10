/*
 * Middle step of the chain: GETs the info endpoint, reads remote-addr from the JSON, stores it in
 * the shared state and queues CalbevexGifRequest, which needs the address for its URL. Errors,
 * including a missing remote-addr key, go to the state's error listener through deliverError,
 * since Volley's listener is null.
 */
package app.calbevex;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;

import app.cache2.LegacyCacheEntries;

import org.json.JSONObject;

public class CalbevexInfoRequest extends Request<String> {
    private final CalbevexRequestState state;

    public CalbevexInfoRequest(CalbevexRequestState state) {
        super(Method.GET, app.net2.HostOverride.map("https://api.calbevex.com/info"), null);
        this.state = state;
        setShouldCache(false);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            JSONObject object = new JSONObject(jsonString);
            String addr = object.getString("remote-addr");
            return Response.success(addr, LegacyCacheEntries.create(response));
        } catch (Exception e) {
            return Response.error(new VolleyError("Error parsing"));
        }
    }

    @Override
    public void deliverResponse(String response) {
        // The address is stored before the gif request is built, because that constructor reads it
        // to form the URL.
        state.setRemoteAddress(response);
        RedditApplication.defaultRequestQueue.add(new CalbevexGifRequest(state));
    }

    @Override
    public void deliverError(VolleyError error) {
        state.deliverError(error);
    }
}
