/*
 * Submits a new post, either self text or a link, as a form POST with validate_on_submit set in
 * the query, and yields the new post's id. The constructor builds params from its arguments,
 * adding the subreddit, captcha and flair only when they are given, and sets RedditRetryPolicy.
 * parseNetworkResponse logs the raw body, then returns the first entry of json.errors as a
 * VolleyError, or otherwise json.data.id. Any exception while reading the body becomes a
 * ParseError.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.flair.EditableFlair;
import app.flair.Flair;
import app.flair.FlairedText;
import app.net2.RedditRequest;
import app.net2.RedditRetryPolicy;
import app.util2.AppLog;

public class SubmitPostRequest extends RedditRequest<String> {
    public SubmitPostRequest(Context context, String title, String text, String subreddit, int kind, String iden, String captcha, boolean sendreplies, boolean spoiler, boolean nsfw, Flair flair, Response.Listener<String> listener, Response.ErrorListener error) {
        super(context, Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "api/submit?validate_on_submit=True", listener, error);

        params = new HashMap<>();
        params.put("api_type", "json");
        params.put("title", title);
        // When subreddit is null, no sr field is sent at all.
        if (subreddit != null) {
            params.put("sr", subreddit);
        }
        // The text argument is used in two ways. With kind 0 it is the self-post body; any other
        // kind value sends it as the url of a link post.
        if (kind == 0) {
            params.put("kind", "self");
            params.put("text", text);
        } else {
            params.put("kind", "link");
            params.put("url", text);
        }
        if (iden != null) {
            params.put("iden", iden);
            params.put("captcha", captcha);
        }
        // For both supported subtypes, flair_id comes from the Flair's text field. flair_text
        // differs: FlairedText supplies getPlainText(), and EditableFlair supplies getFlairText()
        // as a String. Any other Flair subtype adds no flair fields.
        if (flair != null) {
            if (flair instanceof FlairedText) {
                params.put("flair_id", flair.text);
                params.put("flair_text", ((FlairedText) flair).getPlainText());
            } else if (flair instanceof EditableFlair) {
                params.put("flair_id", flair.text);
                params.put("flair_text", ((EditableFlair) flair).getFlairText().toString());
            }
        }
        // These flags are always sent, as the strings "true" or "false".
        params.put("sendreplies", Boolean.toString(sendreplies));
        params.put("spoiler", Boolean.toString(spoiler));
        params.put("nsfw", Boolean.toString(nsfw));

        setRetryPolicy(new RedditRetryPolicy());
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Create our response string
            String json = new String(response.data);

            AppLog.logDebug(json);

            JSONObject main = new JSONObject(json).getJSONObject("json");
            JSONArray errors = main.getJSONArray("errors");

            if (errors.length() > 0) {
                // Index 1 of the first error entry is its message; any later errors are dropped.
                String error = errors.getJSONArray(0).getString(1);
                return Response.error(new VolleyError(error));
            }

            // A missing data object or id throws here and is turned into a ParseError by the catch
            // below.
            return Response.success(main.getJSONObject("data").getString("id"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public VolleyError parseNetworkError(VolleyError error) {
        return super.parseNetworkError(error);
    }
}
