package app.network2;

import com.android.volley.Response;

import albums.GenericAlbumRequest;
import app.model2.StringTable;
import app.net2.HostOverride;

/**
 * An Eroshare album: its page is read for the media it shows, like any other album page. A page
 * that cannot be read falls back, in the viewer, to the generic album request.
 */
public class EroshareAlbumRequest extends GenericAlbumRequest {

    public EroshareAlbumRequest(String url, Response.Listener<StringTable> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * The key the album is cached under in the request queue: its page address.
     */
    public static String getCacheKey(String url) {
        return HostOverride.map(url);
    }
}
