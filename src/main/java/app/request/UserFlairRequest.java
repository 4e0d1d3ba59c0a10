/*
 * Loads a subreddit's user flair list and turns each entry into a Flair object. Richtext entries
 * become FlairedText built from emoji and text parts, and the rest become EditableFlair with plain
 * text. The result array keeps the server's order, and any failure is logged and returned as a
 * ParseError.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONArray;
import org.json.JSONObject;

import app.flair.EditableFlair;
import app.flair.Flair;
import app.flair.FlairedText;
import app.net2.RedditRequest;
import app.util2.AppLog;

public class UserFlairRequest extends RedditRequest<Flair[]> {

    public UserFlairRequest(Context c, Response.Listener<Flair[]> listener, Response.ErrorListener errorListener, String sub) {
        super(c, Method.GET, SettingsSingleton.getOauthUrlForContext(c) + "r/" + sub + "/api/user_flair", listener, errorListener);

        setShouldCache(false);
    }

    @Override
    public Response<Flair[]> parseNetworkResponse(NetworkResponse response) {
        try {
            // Grab the JSON as a string
            String jsonString = new String(response.data);
            AppLog.logDebug(jsonString);

            // The body must be a top-level JSON array, and each element fills the same index of
            // the result.
            JSONArray allFlair = new JSONArray(jsonString);
            Flair[] flairObjects = new Flair[allFlair.length()];

            for (int i = 0; i < allFlair.length(); i++) {

                JSONObject jFlair = allFlair.getJSONObject(i);


                String type, id;

                type = jFlair.getString("type");
                id = jFlair.getString("id");

                Flair flair;
                // type decides the class. Any value other than richtext, including an unknown one,
                // is read as plain text and needs a text field.
                if ("richtext".equalsIgnoreCase(type)) {
                    flair = new FlairedText(id, "user_flair");

                    JSONArray flairEntries = jFlair.getJSONArray("richtext");

                    FlairedText editable = (FlairedText) flair;

                    for (int x = 0; x < flairEntries.length(); x++) {
                        JSONObject entry = flairEntries.getJSONObject(x);

                        String e = entry.getString("e");

                        // Emoji parts add their a and u fields and text parts their t field; parts
                        // of any other kind are skipped.
                        if ("emoji".equalsIgnoreCase(e)) {
                            editable.addEntry(entry.getString("a"), entry.getString("u"));
                        } else if ("text".equalsIgnoreCase(e)) {
                            editable.addTag(entry.getString("t"));
                        }
                    }

                } else {
                    flair = new EditableFlair(id, "user_flair");
                    ((EditableFlair) flair).setFlairText(jFlair.getString("text"));
                }

                flairObjects[i] = flair;
            }

            return Response.success(flairObjects, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            AppLog.logError(e);
            // Any Exception, not only JSON errors, ends here, so one bad element fails the whole
            // list.
            return Response.error(new ParseError(e));
        }
    }
}
