/*
 * Sends an edit of a post's self text to the server, then uses the post data the server returns to
 * rewrite the stored copy of that post and notify observers of the post list. The constructor only
 * fills the form parameters; all local writing happens in parseNetworkResponse, from the reply.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.HashMap;

import app.net2.RedditRequest;
import app.storage.PostParserHelper;

import org.json.JSONObject;

public class EditTextRequest extends RedditRequest<Void> {

    public EditTextRequest(Context context, String name, String text) {
        super(context,
                Method.POST,
                SettingsSingleton.getOauthUrlForContext(context) + "api/editusertext",
                null,
                null);

        params = new HashMap<>();
        // The name gets the t3_ prefix here, so callers pass it without one.
        params.put("thing_id", "t3_" + name);
        params.put("text", text);
        params.put("api_type", "json");
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            // Create the base object
            String jsonString = new String(response.data);

            JSONObject object = new JSONObject(jsonString);
            // The edited post sits at json.data.things[0].data; any missing level throws and
            // becomes a ParseError below.
            JSONObject child = object
                    .getJSONObject("json")
                    .getJSONObject("data")
                    .getJSONArray("things")
                    .getJSONObject(0)
                    .getJSONObject("data");

            // Create a list to store the parsed posts
            ArrayList<ContentValues> rows = new ArrayList<>();

            // Kind 3 matches the t3_ prefix sent above, and the parsed column values for the post
            // are collected into rows.
            PostParserHelper.parse(context, 3, child, rows, false, null);

            // rows.get(0) throws if parsing produced no row; like every failure here it is
            // returned as an error.
            context.getContentResolver().update(RedditProvider.SINGLE_POST, rows.get(0), null, null);
            // Observers of MULTIPLE_POSTS are notified after the SINGLE_POST update, so the change
            // also reaches post lists.
            context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }

        // Reports success only once the returned copy has been written locally.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
