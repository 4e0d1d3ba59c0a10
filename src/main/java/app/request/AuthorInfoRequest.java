/*
 * Looks up creation times for a list of account ids and records through the content provider
 * whether each account is recent. Each request takes up to 100 ids off the front of the shared
 * list. When its response is delivered, it dispatches another request for the ids that remain, and
 * only the last request in the chain calls the listener. The list passed in is emptied as the
 * chain runs, so callers must not reuse it.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import app.net.RequestDispatcher;
import app.net2.RedditRequest;
import app.util2.AppLog;

public class AuthorInfoRequest extends RedditRequest<Void> {

    /**
     * This is the caller's list object, not a copy. Once buildUrl has run, it holds only the ids
     * not yet sent.
     */
    final ArrayList<String> authors;

    public AuthorInfoRequest(final Context context, final ArrayList<String> authors, Listener<Void> listener, ErrorListener errorlistener) {
        super(context, Method.GET, buildUrl(authors), listener, errorlistener);
        this.authors = authors;
        AppLog.logDebugTagged("OAuthAuthorInfoRequest", "Authors count after: " + authors.size());
    }

    /**
     * Builds the URL and removes the ids it used from the list, a side effect that the chain in
     * deliverResponse depends on. Example: 250 ids send 100 and leave 150, then send 100 and leave
     * 50, then send the last 50. An empty list gives a URL ending in "ids=" and leaves the list
     * empty.
     */
    private static String buildUrl(ArrayList<String> authors) {
        AppLog.logDebugTagged("OAuthAuthorInfoRequest", "Authors count: " + authors.size());
        AppLog.logDebugTagged("OAuthAuthorInfoRequest", "Authors removing: " + Math.min(authors.size(), 100));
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
        // Only the final batch reaches the listener. Each earlier batch hands the same listener
        // and error listener to the next request.
        if (authors.size() == 0) {
            AppLog.logDebugTagged("OAuthAuthorInfoRequest", "No authors remain");
            listener.onResponse(response);
        } else {
            AppLog.logDebugTagged("OAuthAuthorInfoRequest", "Authors remain, starting another request");
            RequestDispatcher.requestWithoutContext(new AuthorInfoRequest(context, authors, listener, getErrorListener()));
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject info = new JSONObject(new String(response.data));
            // One row per key in the response object. If parsing fails, the insert is skipped and
            // the request still reports success.
            ContentValues[] values = new ContentValues[info.length()];
            int i = 0;
            Iterator<String> keys = info.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                long created = info.getJSONObject(key).getLong("created_utc");

                AppLog.logDebug("Created: " + created  + " " + key);

                values[i] = new ContentValues();
                values[i].put("post_author_fullname", key);
                values[i].put("account_new", isRecent(created));
                i++;
            }

            context.getContentResolver().bulkInsert(RedditProvider.NEW_ACCOUNTS, values);


        } catch (Exception e) {
            AppLog.logError(e);
        }
        AppLog.logDebug("Response: " + new String(response.data));
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    // True when the account was created less than 14 days ago
    private boolean isRecent(long created) {
        // created_utc is in seconds, so the current milliseconds are divided by 1000 before
        // subtracting. 1209600 is 14 × 86400 seconds.
        return ((System.currentTimeMillis() / 1000L) - created) < 1209600;
    }

    @Override
    public void deliverError(VolleyError error) {
        // A failed batch goes straight to the error listener, and the ids still in the list are
        // never requested.
        super.deliverError(error);
    }
}
