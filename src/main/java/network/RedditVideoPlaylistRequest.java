/*
 * Fetches a reddit video's DASH playlist with Volley and turns it into one RedditVideo holding a
 * video stream URL and an audio stream URL. parseNetworkResponse walks the XML once with a pull
 * parser. It tracks the type of the current AdaptationSet and Representation and the
 * Representation's bandwidth, then scores each BaseURL text against the best one seen so far. The
 * result is cached using the response's cache headers. Any parse failure reaches the error
 * listener as a ParseError.
 */
package network;

import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;

import app.link.LinkHandler;
import app.model2.RedditVideo;
import app.util2.AppLog;

/**
 * Reads the DASH playlist of a reddit-hosted video (v.redd.it/ID/DASHPlaylist.mpd) and picks one
 * video stream and the best audio stream, which are separate files on reddit. With highestQuality
 * the video stream with the highest bandwidth is taken, otherwise the lowest. A playlist with no
 * audio gives a RedditVideo without an audio URL.
 */
public class RedditVideoPlaylistRequest extends Request<RedditVideo> {

    private final Response.Listener<RedditVideo> responseListener;
    private final String videoId;
    private final boolean highestQuality;

    /**
     * The playlist address is built from the video id, while videoId is kept for the RedditVideo
     * and the log line. Caching is on, so asking again for the same video can be served from the
     * Volley cache.
     */
    public RedditVideoPlaylistRequest(String url, boolean highestQuality, Response.Listener<RedditVideo> responseListener, Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(url), errorListener);
        this.responseListener = responseListener;
        this.videoId = LinkHandler.getRedditVideoId(url);
        this.highestQuality = highestQuality;
        setShouldCache(true);
    }

    public static String buildUrl(String url) {
        return app.net2.HostOverride.map("https://v.redd.it/") + LinkHandler.getRedditVideoId(url) + "/DASHPlaylist.mpd";
    }

    @Override
    protected Response<RedditVideo> parseNetworkResponse(NetworkResponse response) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(response.data), null);

            // State of the element being read; it is cleared again at the matching end tag.
            String setType = null;
            String representationType = null;
            long bandwidth = 0;
            boolean inBaseUrl = false;

            String videoUrl = null;
            long videoBandwidth = 0;
            String audioUrl = null;
            // Starting at -1 lets the first audio stream win even when its bandwidth is missing,
            // since a missing bandwidth reads as 0 and 0 > -1.
            long audioBandwidth = -1;

            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("AdaptationSet".equals(name)) {
                        setType = streamType(parser.getAttributeValue(null, "contentType"), parser.getAttributeValue(null, "mimeType"));
                    } else if ("Representation".equals(name)) {
                        // A Representation's own mimeType overrides its set's type, and one
                        // without a usable mimeType inherits the type of its AdaptationSet.
                        representationType = streamType(null, parser.getAttributeValue(null, "mimeType"));
                        if (representationType == null) {
                            representationType = setType;
                        }
                        bandwidth = parseLong(parser.getAttributeValue(null, "bandwidth"));
                    } else if ("BaseURL".equals(name)) {
                        inBaseUrl = true;
                    }
                } else if (event == XmlPullParser.TEXT && inBaseUrl) {
                    String baseUrl = parser.getText().trim();
                    if ("audio".equals(representationType)) {
                        if (bandwidth > audioBandwidth) {
                            audioUrl = baseUrl;
                            audioBandwidth = bandwidth;
                        }
                    } else if ("video".equals(representationType)) {
                        // The first video stream is always taken because videoUrl is null, and
                        // later ones replace it only on a strict win. With bandwidths 1200000 then
                        // 2400000, highestQuality keeps 2400000 and otherwise 1200000 stays. On a
                        // tie the earlier stream stays.
                        boolean better = highestQuality ? bandwidth > videoBandwidth : bandwidth < videoBandwidth;
                        if (videoUrl == null || better) {
                            videoUrl = baseUrl;
                            videoBandwidth = bandwidth;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if ("BaseURL".equals(name)) {
                        inBaseUrl = false;
                    } else if ("Representation".equals(name)) {
                        // Reset so the next Representation does not inherit this one's type or
                        // bandwidth.
                        representationType = null;
                        bandwidth = 0;
                    } else if ("AdaptationSet".equals(name)) {
                        setType = null;
                    }
                }
            }

            AppLog.logDebug("Reddit video " + videoId + ": " + videoUrl + " / " + audioUrl);
            return Response.success(new RedditVideo(videoId, videoUrl, audioUrl), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Malformed XML or any other exception while reading becomes a ParseError, which goes
            // to the error listener, not the response listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(RedditVideo response) {
        responseListener.onResponse(response);
    }

    /**
     * "video" or "audio" from a DASH contentType or mimeType attribute, null when neither says.
     */
    private static String streamType(String contentType, String mimeType) {
        // contentType takes precedence over mimeType, so contentType "text" gives null even if
        // mimeType starts with video. "video/mp4" gives "video".
        String value = contentType != null ? contentType : mimeType;
        if (value == null) {
            return null;
        }
        if (value.startsWith("video")) {
            return "video";
        }
        if (value.startsWith("audio")) {
            return "audio";
        }
        return null;
    }

    /**
     * Missing or non-numeric bandwidth counts as 0.
     */
    private static long parseLong(String value) {
        try {
            return value != null ? Long.parseLong(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
