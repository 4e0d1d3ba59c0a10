/*
 * Loads the awards on one item through the info endpoint and turns each award into a MediaItem2,
 * with the response cached for an hour. Only the first child of the response is read. A missing
 * field, or an empty list of children, fails the whole parse with a generic error rather than
 * returning a partial result.
 */
package app.request;

import android.text.format.DateUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache2.CacheEntries;
import app.model2.MediaItem2;
import app.net2.RedditRequest;
import app.util2.AppLog;
import app.util2.UrlUtils;

public class AwardsRequest extends RedditRequest<MediaItem2[]> {

    public AwardsRequest(final String type, final String fullId, Listener<MediaItem2[]> listener, ErrorListener errorListener) {
        super(RedditApplication.getAppContext(), Method.GET, buildUrl(type, fullId), listener, errorListener);
        // Caching is turned on so that the one-hour entry built in parseNetworkResponse is stored.
        setShouldCache(true);
    }

    @Override
    public Response<MediaItem2[]> parseNetworkResponse(NetworkResponse response) {
        try {

            String jsonString = new String(response.data);
            JSONObject rootJson = new JSONObject(jsonString).getJSONObject("data");

            // Awards of the first returned item
            JSONArray jsonAwards = rootJson.getJSONArray("children").getJSONObject(0).getJSONObject("data").getJSONArray("all_awardings");

            MediaItem2[] mediaItems = new MediaItem2[jsonAwards.length()];

            for (int i = 0; i < jsonAwards.length(); i++) {

                // Get the standalone JSONObject
                JSONObject object = jsonAwards.getJSONObject(i);

                mediaItems[i] = new MediaItem2();
                // Award data is placed in fields with other names: type holds the count, path the
                // description, thumbnail the icon URL, and description the URL of the last resized
                // icon.
                mediaItems[i].type = object.getInt("count");
                mediaItems[i].name = object.getString("name");
                mediaItems[i].path = object.getString("description");
                mediaItems[i].thumbnail = object.getString("icon_url");

                JSONArray other = object.getJSONArray("resized_icons");

                // Takes the last entry of resized_icons. An empty array throws here and fails the
                // whole response.
                mediaItems[i].description = UrlUtils.cleanUrl(other.getJSONObject(other.length() - 1).getString("url"));
            }

            Cache.Entry cacheEntry = CacheEntries.create(response, DateUtils.HOUR_IN_MILLIS * 1);

            return Response.success(mediaItems, cacheEntry);
        } catch (Exception e) {
            AppLog.logError(e);
            return Response.error(new VolleyError("Could not load gallery"));
        }
    }

    /**
     * type and fullId are joined with no separator, so type must already carry whatever the id
     * format needs between them.
     */
    public static String buildUrl(final String type, final String fullId) {
        return app.net2.HostOverride.map("https://oauth.reddit.com/api/info/?id=") + type + fullId;
    }
}
