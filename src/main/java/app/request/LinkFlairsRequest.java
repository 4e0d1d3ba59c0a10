/*
 * Fetches a subreddit's link flair templates from link_flair_v2 and maps the JSON array to Flair
 * objects in the same order. Richtext entries become FlairedText built from emoji and text parts.
 * Every other type becomes EditableFlair with its plain text. Caching is turned off. Any exception
 * while parsing, such as a missing required key in one entry, fails the whole result with a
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

public class LinkFlairsRequest extends RedditRequest<Flair[]> {

    public LinkFlairsRequest(final Context context, Response.Listener<Flair[]> listener, Response.ErrorListener errorListener, final String subreddit) {
        super(context, Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "r/" + subreddit + "/api/link_flair_v2", listener, errorListener);
        setShouldCache(false);
    }

    @Override
    public Response<Flair[]> parseNetworkResponse(NetworkResponse response) {
        // Parse the flairs.
        try {
            String json = new String(response.data);
            // Logs the raw response body before parsing.
            AppLog.logDebug(json);

            JSONArray array = new JSONArray(json);

            // The result array is sized from the JSON array, so an empty response yields an empty,
            // successful array.
            Flair[] flairOptions = new Flair[array.length()];

            for (int i = 0; i < array.length(); i++) {
                Flair flair;

                // Get the current object
                JSONObject obj = array.getJSONObject(i);

                String flairType = obj.getString("type");
                String id = obj.getString("id");
                // optString gives an empty string when background_color is absent. The type and id
                // fields use getString and throw if absent.
                String backgroundColor = obj.optString("background_color");

                if ("richtext".equalsIgnoreCase(flairType)) {
                    FlairedText ft = new FlairedText(id, backgroundColor);
                    flair = ft;

                    JSONArray richTextArray = obj.getJSONArray("richtext");

                    for (int ii = 0; ii < richTextArray.length(); ii++) {
                        JSONObject richTextObj = richTextArray.getJSONObject(ii);
                        String entryType = richTextObj.getString("e");

                        // Emoji parts pass their "a" and "u" fields and text parts pass "t". Parts
                        // of any other "e" value are skipped without error.
                        if ("emoji".equalsIgnoreCase(entryType)) {
                            ft.addEntry(richTextObj.getString("a"),
                                    richTextObj.getString("u"));
                        } else if ("text".equalsIgnoreCase(entryType)) {
                            ft.addTag(richTextObj.getString("t"));
                        }
                    }
                } else {
                    EditableFlair ef = new EditableFlair(id, backgroundColor);
                    flair = ef;

                    // Any non-richtext type needs a "text" key, or the whole parse fails.
                    ef.setFlairText(obj.getString("text"));
                }

                // Stash for later
                flairOptions[i] = flair;
            }

            return Response.success(flairOptions, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
