/*
 * The link's shortcode is looked up through the video API, one entry of the answer's "files"
 * object is chosen and its url is handed to the listener. A missing files object, a missing entry
 * or an empty url all end as a "Video not found" error instead. Responses may be cached.
 */
package app.network2;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.cache2.LegacyCacheEntries;
import app.util.ConnectionUtils;
import app.util2.AppLog;

/**
 * Resolves a streamable.com link to the direct mp4 URL through the Streamable video API
 * (files.mp4, or files.mp4-mobile when full quality is not preferred), and delivers that URL.
 */
public class StreamableRequest extends Request<String> {

    private final Response.Listener<String> responseListener;

    public StreamableRequest(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(url), errorListener);
        this.responseListener = responseListener;
        setShouldCache(true);
        AppLog.logDebug(getUrl());
    }

    /**
     * The shortcode is the link's last path segment, so both streamable.com/{code} and
     * streamable.com/e/{code} resolve.
     */
    public static String buildUrl(String url) {
        return app.net2.HostOverride.map("https://api.streamable.com/videos/") + getShortcode(url);
    }

    static String getShortcode(String url) {
        // Only the last path segment counts, so any query string or fragment on the link is
        // ignored.
        List<String> segments = Uri.parse(url).getPathSegments();
        // A link with no path yields an empty shortcode, and then nothing follows the mapped
        // videos base.
        return segments.isEmpty() ? "" : segments.get(segments.size() - 1);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            String finalResponse = new String(networkResponse.data);
            AppLog.logDebug(finalResponse);

            JSONObject files = new JSONObject(finalResponse).optJSONObject("files");
            if (files == null) {
                return Response.error(new VolleyError("Video not found"));
            }

            JSONObject file = files.optJSONObject("mp4");
            // mp4-mobile replaces mp4 when mp4 is absent or full quality is not preferred, but
            // only if mp4-mobile exists. With mp4 present, no full-quality preference and no
            // mp4-mobile, mp4 is kept.
            if ((file == null || !ConnectionUtils.preferFullQuality()) && files.has("mp4-mobile")) {
                file = files.getJSONObject("mp4-mobile");
            }

            // optString with a null fallback returns null for a missing url, so a missing url and
            // an empty url end in the same error.
            String videoUrl = file == null ? null : file.optString("url", null);
            if (videoUrl == null || videoUrl.isEmpty()) {
                return Response.error(new VolleyError("Video not found"));
            }

            // The API gives scheme-relative links ("//cdn-cf-east.streamable.com/...")
            if (videoUrl.startsWith("//")) {
                videoUrl = "https:" + videoUrl;
            }

            return Response.success(videoUrl, LegacyCacheEntries.create(networkResponse));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(String videoUrl) {
        // The listener gets the absolute url from parsing, already given an https scheme when the
        // API sent it scheme-relative.
        responseListener.onResponse(videoUrl);
    }
}
