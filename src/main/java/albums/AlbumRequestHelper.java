package albums;

import com.android.volley.VolleyError;

import app.net2.HostOverride;
import imgur.UrlParser;

/**
 * Shared pieces of the album requests: the error that lets a caller fall back to the generic
 * (page-reading) album request, and the cache key under which an Imgur album is kept in the
 * request queue's cache (the album viewer writes the last viewed position into that entry).
 */
public final class AlbumRequestHelper {

    /**
     * The album host could not give this album (no API access, not an album it knows, or no
     * images in it); the page itself may still list the images.
     */
    public static class RetryableError extends VolleyError {
        public RetryableError(String message) {
            super(message);
        }
    }

    private AlbumRequestHelper() {
    }

    /**
     * The Imgur API address of the album's image list, which is also its cache key, e.g.
     * "https://api.imgur.com/3/album/abc/images" for "https://imgur.com/a/abc".
     */
    public static String getCacheKey(String url) {
        return HostOverride.map("https://api.imgur.com/") + "3/album/" + getAlbumId(url) + "/images";
    }

    /**
     * The album id: the last path segment of an /a/ or /gallery/ link, without query or
     * extension.
     */
    public static String getAlbumId(String url) {
        return UrlParser.getSubredditName(url);
    }
}
