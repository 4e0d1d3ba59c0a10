package albums;

import android.text.TextUtils;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;

import app.model2.StringTable;
import imgur.UrlParser;

/**
 * Loads the images of an album link. Imgur albums go through the Imgur API (on the secondary
 * request queue, whose cache keeps them); anything else, or an Imgur album when this build has no
 * Imgur client id, reports AlbumRequestHelper.RetryableError so the caller can read the page with
 * GenericAlbumRequest instead.
 */
public final class AlbumLoader {

    private AlbumLoader() {
    }

    public static void load(String url, Response.Listener<StringTable> listener, Response.ErrorListener errorListener) {
        String clientId = RedditApplication.getAppContext().getString(R.string.imgur_client_id);

        if (!UrlParser.isImgurAlbumUrl(url)) {
            errorListener.onErrorResponse(new AlbumRequestHelper.RetryableError("Not an Imgur album"));
            return;
        }
        if (TextUtils.isEmpty(clientId)) {
            errorListener.onErrorResponse(new AlbumRequestHelper.RetryableError("No Imgur access in this build"));
            return;
        }

        RedditApplication.secondaryRequestQueue.add(new ImgurAlbumRequest(url, clientId, listener, errorListener));
    }
}
