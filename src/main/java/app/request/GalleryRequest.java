/*
 * Loads a gallery post through the info endpoint and flattens its images into a StringTable with
 * one slot per gallery item. buildGalleryUrl turns a link into an info.json URL keyed by the
 * post's comments id. parseNetworkResponse walks gallery_data.items in order, looks each media_id
 * up in media_metadata, and fills keys, labels and values at the same index. Any failure in that
 * walk discards the whole table and returns a "Could not load gallery" error.
 */
package app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.cache2.CacheEntries;
import app.link.LinkHandler;
import app.model2.StringTable;
import app.net2.RedditRequest;
import app.util2.AppLog;
import app.util2.UrlUtils;

public class GalleryRequest extends RedditRequest<StringTable> {

    public GalleryRequest(String url, Response.Listener<StringTable> listener, Response.ErrorListener errorListener) {
        super(RedditApplication.getAppContext(), Request.Method.GET, buildGalleryUrl(url), listener, errorListener);

        setShouldCache(true);
    }

    public static String buildGalleryUrl(String url) {
        // String.replace removes every occurrence of the exact text "?is_gallery=true". Any other
        // query text stays in the URL handed to getCommentsId2.
        url = url.replace("?is_gallery=true", "");

        return app.net2.HostOverride.map("https://oauth.reddit.com/api/info.json?id=t3_") + LinkHandler.getCommentsId2(url);
    }

    @Override
    public Response<StringTable> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);

            AppLog.logDebug(json);

            // Only the first child of the listing is read, so the info query is expected to name a
            // single post.
            JSONObject post = new JSONObject(json).getJSONObject("data").getJSONArray("children").getJSONObject(0).getJSONObject("data");

            JSONObject mediaMetaData = post.getJSONObject("media_metadata");
            // The items array sets the order of the table, and media_metadata is only a lookup by
            // media_id. An id missing from the metadata throws and fails the whole request.
            JSONArray itemArray = post.getJSONObject("gallery_data").getJSONArray("items");

            StringTable stringTable = new StringTable(itemArray.length());

            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject mediaItem = mediaMetaData.getJSONObject(itemArray.getJSONObject(i).getString("media_id"));

                if (mediaItem.has("s")) {
                    JSONObject s = mediaItem.getJSONObject("s");

                    // The key holds the full media: the mp4 URL when the source has one, otherwise
                    // the u URL.
                    if (s.has("mp4")) {
                        stringTable.keys[i] = UrlUtils.fixUrl(s.getString("mp4"));
                    } else {
                        stringTable.keys[i] = UrlUtils.fixUrl(s.getString("u"));
                    }

                    try {
                        // The label is the first preview in p. If p is missing, empty or lacks u,
                        // the key is reused, so the label is never left unset.
                        stringTable.labels[i] = UrlUtils.fixUrl(mediaItem.getJSONArray("p").getJSONObject(0).getString("u"));
                    } catch (Exception e) {
                        stringTable.labels[i] = stringTable.keys[i];
                    }

                    StringBuilder stringBuilder = new StringBuilder();

                    final String caption = itemArray.getJSONObject(i).optString("caption");
                    if (StringUtils.isNotEmpty(caption)) {
                        stringBuilder.append(caption).append("\n\n");
                    }

                    final String outbound_url = itemArray.getJSONObject(i).optString("outbound_url");
                    if (StringUtils.isNotEmpty(outbound_url)) {
                        stringBuilder.append(outbound_url);
                    }

                    stringTable.values[i] = stringBuilder.toString();
                } else {
                    // Items without an s source keep their slot as empty strings, so indices stay
                    // aligned with the gallery order.
                    stringTable.keys[i] = "";
                    stringTable.labels[i] = "";
                    stringTable.values[i] = "";
                }
            }

            stringTable.count = new JSONObject(json).optInt("position", 0);

            // Cached for one hour (1000 × 60 × 60 ms).
            return Response.success(stringTable, CacheEntries.create(response, 1000L * 60 * 60));
        } catch (Exception e) {
            AppLog.logError(e);
            return Response.error(new VolleyError("Could not load gallery"));
        }
    }
}
