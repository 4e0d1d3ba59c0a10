/*
 * Fetches the name and profile image for batches of account ids and stores each image URL in the
 * user icon cache, keyed by name. Each instance takes up to 100 ids from the front of the shared
 * list. On delivery it dispatches a new request for the rest. There are no listeners, so results
 * are visible only through the icon cache.
 */
package app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import app.cache.UserIconManager;
import app.net.RequestDispatcher;
import app.net2.RedditRequest;
import app.util2.AppLog;
import app.util2.UrlUtils;

public class AuthorLookupRequest extends RedditRequest<Void> {

    static String TAG = AuthorLookupRequest.class.getSimpleName();

    /**
     * This is the caller's list. After buildUrl has run, it holds only the ids not yet requested.
     */
    final ArrayList<String> authors;

    public AuthorLookupRequest(final ArrayList<String> authors) {
        super(RedditApplication.getAppContext(), Method.GET, buildUrl(authors), null, null);
        this.authors = authors;
        AppLog.logDebugTagged(TAG, "Starting lookup: " + getUrl());
        AppLog.logDebugTagged(TAG, "Authors count after: " + authors.size());
    }

    /**
     * Removes the ids it puts in the URL. For example, 130 ids become one URL carrying 100 ids and
     * a list of 30 for the next request.
     */
    private static String buildUrl(ArrayList<String> authors) {
        AppLog.logDebugTagged(TAG, "Authors count: " + authors.size());
        AppLog.logDebugTagged(TAG, "Authors removing: " + Math.min(authors.size(), 100));
        final StringBuilder urlBuilder = new StringBuilder(app.net2.HostOverride.map("https://oauth.reddit.com/api/user_data_by_account_ids.json?ids="));
        int amount = Math.min(authors.size(), 100);
        for (int i = 0; i < amount; i++) {
            if (i > 0) {
                urlBuilder.append(",");
            }
            urlBuilder.append(authors.get(i));
        }

        while (amount > 0) {
            authors.remove(0);
            amount--;
        }

        return urlBuilder.toString();
    }

    @Override
    public void deliverResponse(final Void response) {
        // The chain ends when the list is empty. Nothing else is notified, because both listeners
        // are null.
        if (authors.size() > 0) {
            AppLog.logDebugTagged(TAG, "Authors remain, starting another request");
            RequestDispatcher.requestWithoutContext(new AuthorLookupRequest(authors));
        } else {
            AppLog.logDebugTagged(TAG, "All done!");
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            // One icon per key is stored. A parse failure stops at that key, but icons already set
            // stay set and success is still returned.
            JSONObject info = new JSONObject(new String(response.data));
            Iterator<String> keys = info.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                final String author = info.getJSONObject(key).getString("name");
                final String profile = UrlUtils.cleanUrl(info.getJSONObject(key).getString("profile_img"));
                AppLog.logDebugTagged(TAG, "Adding: " + author + " - " + profile);
                UserIconManager.getInstance().setUserIcon(author, profile);
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
        AppLog.logDebugTagged(TAG, "Response: " + new String(response.data));
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }


    @Override
    public void deliverError(VolleyError error) {
        // A failed batch ends the chain here, and any remaining ids are never requested.
        super.deliverError(error);
    }
}
