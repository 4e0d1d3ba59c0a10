/*
 * Volley GET request that fetches a JSON array of ads from a fixed endpoint and turns each element
 * into an AdItem. The resulting array goes to the listener given at construction. Parsing happens
 * in parseNetworkResponse and delivery in deliverResponse. Caching is disabled, so every dispatch
 * goes to the network.
 */
package app.ads.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;

import app.util2.AppLog;

public class AmazonAdRequest extends Request<AdItem[]> {
    private Response.Listener<AdItem[]> listener;

    public AmazonAdRequest(Response.Listener<AdItem[]> listener) {
        super(Method.GET, "https://promo.example/getAmazonAd", null);
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public Response<AdItem[]> parseNetworkResponse(NetworkResponse response) {
        // A missing key or wrong type in any element fails the whole response. The exception is
        // logged and returned as a ParseError, so the listener never receives a partial array.
        try {

            // Convert response to array
            String json = new String(response.data);
            JSONArray jsonArray = new JSONArray(json);
            // The array is sized from the JSON array, so an empty JSON array gives an empty AdItem
            // array, and that still counts as success.
            AdItem[] ads = new AdItem[jsonArray.length()];
            for (int i = 0; i < ads.length; i++) {
                ads[i] = new AdItem(
                        jsonArray.getJSONObject(i).getString("title"),
                        jsonArray.getJSONObject(i).getString("url"),
                        jsonArray.getJSONObject(i).getString("thumbnail"),
                        jsonArray.getJSONObject(i).getInt("thumbnail_width"),
                        jsonArray.getJSONObject(i).getInt("thumbnail_height"),
                        jsonArray.getJSONObject(i).getString("price")
                );
            }

            return Response.success(ads, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            AppLog.logError(e);
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Runs with the array built by parseNetworkResponse only when parsing succeeded.
     */
    @Override
    public void deliverResponse(AdItem[] response) {
        listener.onResponse(response);
    }
}
