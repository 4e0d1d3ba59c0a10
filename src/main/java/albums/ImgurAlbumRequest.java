/*
 * Fetches the album's image list from the Imgur API with the build's client id and turns it into a
 * StringTable on Volley's worker thread, which deliverResponse hands to the listener. The request
 * address is the helper's cache key, so the cached entry where the viewer stores its position is
 * the same one this request reads back.
 */
package albums;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.model2.StringTable;
import app.net2.HostOverride;

/**
 * One Imgur album through the Imgur API. Keys are the media links (the MP4 for animated ones),
 * values the descriptions (or titles), labels the medium thumbnails, and count the position the
 * viewer last showed (kept in the cached response as "position").
 */
class ImgurAlbumRequest extends Request<StringTable> {
    private final Response.Listener<StringTable> listener;
    private final String clientId;

    ImgurAlbumRequest(String url, String clientId, Response.Listener<StringTable> listener, Response.ErrorListener errorListener) {
        super(Method.GET, AlbumRequestHelper.getCacheKey(url), errorListener);
        this.listener = listener;
        this.clientId = clientId;
        setShouldCache(true);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Imgur's anonymous API access is granted through a Client-ID authorization header.
        headers.put("Authorization", "Client-ID " + clientId);
        return headers;
    }

    @Override
    protected Response<StringTable> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject root = new JSONObject(new String(response.data));
            JSONArray images = root.optJSONArray("data");
            // A missing or empty data array is reported as RetryableError, letting the caller fall
            // back to reading the page.
            if (images == null || images.length() == 0) {
                return Response.error(new AlbumRequestHelper.RetryableError("Imgur album has no images"));
            }

            StringTable table = new StringTable(images.length());
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                String link = image.optString("link");
                // Animated entries with an mp4 field use that link instead of the plain one.
                if (image.optBoolean("animated") && image.has("mp4")) {
                    link = image.optString("mp4");
                }
                table.keys[i] = link;
                String description = image.optString("description", "");
                // A missing, empty or literal "null" description falls back to the title; a "null"
                // title then becomes empty.
                if (description.isEmpty() || "null".equals(description)) {
                    description = image.optString("title", "");
                }
                table.values[i] = "null".equals(description) ? "" : description;
                table.labels[i] = HostOverride.map("https://i.imgur.com/") + image.optString("id") + "m.jpg";
            }
            // 0 when the body has no position field.
            table.count = root.optInt("position", 0);
            return Response.success(table, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(StringTable response) {
        listener.onResponse(response);
    }
}
