package com.jalvavik.reddit_sync.reddit.requests.external.requests.gfycat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.cache2.LegacyCacheEntries;

import org.json.JSONObject;

import app.link.LinkHandler;
import app.util.ConnectionUtils;

/**
 * Resolves a gfycat link to a direct video URL through the gfycat JSON API, and delivers that URL
 * as the response.
 */
public class GrabGfycatRequest extends Request<String> {

    protected Response.Listener<String> responseListener;

    protected boolean preferMp4;

    public GrabGfycatRequest(String url, boolean preferMp4, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // buildApiUrl is static because it runs inside the super call, before the instance exists.
        super(Method.GET, buildApiUrl(url), errorListener);
        this.responseListener = listener;
        this.preferMp4 = preferMp4;

        this.setShouldCache(true);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Deserialise the returned JSON
            String json = new String(response.data);
            JSONObject obj = new JSONObject(json);

            JSONObject gfyItem = obj.getJSONObject("gfyItem");

            // Defaults to the mp4 link. The mobile link only replaces it when full quality is not
            // preferred and the item has one.
            String baseUrl = "mp4Url";

            // Check if the user wants mobile links
            if (!ConnectionUtils.preferFullQuality() && gfyItem.has("mobileUrl")) {
                // If the mobile link exists, we'll default to using that
                baseUrl = "mobileUrl";
            }

            String finalUrl = gfyItem.getString(baseUrl);
            // If we just want the mp4 link, set this here
            if (preferMp4) {
                finalUrl = gfyItem.getString("mp4Url");
            }

            return Response.success(finalUrl, LegacyCacheEntries.create(response));

        } catch (Exception e) {
            return Response.error(new VolleyError("Error parsing"));
        }
    }

    @Override
    public void deliverResponse(String response) {
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    /*
    Returns the final api url to use
     */
    static final String buildApiUrl(String url) {
        // Extract the gfycat id from the url
        String shortUrl = LinkHandler.getGfycatId2(url);

        return app.net2.HostOverride.map("https://api.gfycat.com/v1/gfycats/") + shortUrl;
    }

}
