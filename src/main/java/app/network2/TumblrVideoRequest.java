/*
 * Asks the Tumblr v2 posts API for one post and turns the photos of its first post into a
 * StringTable of URL pairs. The constructor rewrites the given link into the API URL through
 * buildUrl. parseNetworkResponse then walks response, posts and photos in turn, and
 * deliverResponse passes the table to the listener. A missing or empty level anywhere in that path
 * yields a "Video not found" error rather than an empty table.
 */
package app.network2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache2.LegacyCacheEntries;
import app.link.LinkHandler;
import app.model2.StringTable;
import app.util2.AppLog;

public class TumblrVideoRequest extends Request<StringTable> {

    private final Response.Listener<StringTable> responseListener;

    public TumblrVideoRequest(String url, Response.Listener<StringTable> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(url), errorListener);
        this.responseListener = responseListener;
        setShouldCache(true);
    }

    /**
     * The blog host label from the link becomes the subdomain, and the value from
     * getTumblrBlogName is sent as the id parameter. The base goes through HostOverride.map before
     * the parts are joined.
     */
    private static String buildUrl(String url) {
        return app.net2.HostOverride.map("https://api.tumblr.com/v2/blog/") +
                LinkHandler.getHostLabel(url) +
                ".tumblr.com/posts?api_key=YOUR_TUMBLR_API_KEY" +
                "&id=" +
                LinkHandler.getTumblrBlogName(url);
    }

    @Override
    public Response<StringTable> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // Parse raw data
            String finalResponse = new String(networkResponse.data);
            AppLog.logDebug(finalResponse);
            JSONObject jsonResponse = new JSONObject(finalResponse);

            // Parse response block
            JSONObject rootObject = jsonResponse.optJSONObject("response");
            if (rootObject != null) {
                AppLog.logDebugTagged("Tumblr", "HERE");
                JSONArray postsArray = rootObject.optJSONArray("posts");
                if (postsArray != null && postsArray.length() > 0) {
                    AppLog.logDebugTagged("Tumblr", "HERE 2");
                    // Only the first post is read. getJSONObject throws JSONException instead of
                    // returning null when that entry is not an object, and that lands in the
                    // ParseError branch.
                    JSONObject postObject = postsArray.getJSONObject(0);
                    if (postObject != null) {
                        AppLog.logDebugTagged("Tumblr", "HERE 3");
                        JSONArray photosArray = postObject.optJSONArray("photos");
                        if (photosArray != null && photosArray.length() > 0) {
                            StringTable stringTable = new StringTable(photosArray.length());

                            // Both arrays are sized to the photo count, so index i in keys and
                            // labels always refers to the same photo. A slot stays null when its
                            // photo lacks the matching field.
                            stringTable.keys = new String[photosArray.length()];
                            stringTable.labels = new String[photosArray.length()];
                            for (int i = 0, count = stringTable.keys.length; i < count; i++) {
                                JSONObject photoObject = photosArray.optJSONObject(i);
                                if (photoObject != null) {
                                    AppLog.logDebugTagged("Tumblr", "HERE 4");
                                    // keys[i] takes the URL of original_size.
                                    JSONObject originalSizeObject = photoObject.optJSONObject("original_size");
                                    if (originalSizeObject != null) {
                                        AppLog.logDebugTagged("Tumblr", "HERE 5");
                                        stringTable.keys[i] = originalSizeObject.optString("url");
                                    }

                                    JSONArray altSizesArray = photoObject.optJSONArray("alt_sizes");
                                    if (altSizesArray != null && altSizesArray.length() > 0) {
                                        // labels[i] takes the URL of the last alt_sizes entry; for
                                        // example, with three sizes it reads index 2.
                                        JSONObject smallestImageObject = altSizesArray.getJSONObject(altSizesArray.length() - 1);
                                        if (smallestImageObject != null) {
                                            stringTable.labels[i] = smallestImageObject.optString("url");
                                        }
                                    }
                                }
                            }
                            return Response.success(stringTable, LegacyCacheEntries.create(networkResponse));
                        }
                    }
                }
            }
            return Response.error(new VolleyError("Video not found"));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(StringTable imgurAlbum) {
        // The listener is called without a null check, so it must be supplied to the constructor.
        responseListener.onResponse(imgurAlbum);
    }
}
