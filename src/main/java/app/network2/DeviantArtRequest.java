package app.network2;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache2.LegacyCacheEntries;
import app.util2.AppLog;

/**
 * Resolves a deviantart.com art page to its image URL through DeviantArt's oEmbed endpoint, and
 * delivers that URL ("url" of the photo; a GIF keeps its ".gif" name).
 */
public class DeviantArtRequest extends Request<String> {

    private final Response.Listener<String> responseListener;

    public DeviantArtRequest(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(url), errorListener);
        this.responseListener = responseListener;
        setShouldCache(true);
        AppLog.logDebug(getUrl());
    }

    /**
     * The page link goes URL-encoded into the url parameter.
     */
    public static String buildUrl(String url) {
        return app.net2.HostOverride.map("https://backend.deviantart.com/oembed") +
                "?url=" +
                Uri.encode(url);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            String finalResponse = new String(networkResponse.data);
            AppLog.logDebug(finalResponse);

            JSONObject jsonObject = new JSONObject(finalResponse);
            // Non-image deviations (literature, video) have no photo URL to show.
            String imageUrl = jsonObject.optString("url", null);
            if (imageUrl == null || imageUrl.isEmpty()) {
                return Response.error(new VolleyError("Image not found"));
            }

            return Response.success(imageUrl, LegacyCacheEntries.create(networkResponse));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(String imageUrl) {
        responseListener.onResponse(imageUrl);
    }
}
