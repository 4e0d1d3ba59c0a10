/*
 * Sets or clears the link flair on one post and writes the same flair into the local
 * RedditProvider row. The constructor builds the selectflair form from the post and the Flair
 * subtype. It then updates the provider and notifies observers right away, before the request is
 * sent. parseNetworkResponse only logs the body and reports success.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.flair.EditableFlair;
import app.flair.Flair;
import app.flair.FlairedText;
import app.flair.NoFlair;
import app.net2.RedditRequest;
import app.post.Post;
import app.util2.AppLog;

public class PostFlairRequest extends RedditRequest<Void> {

    public PostFlairRequest(Context context, Post post, Flair flair) {
        super(context, Request.Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "r/" + post.getSubreddit() + "/api/selectflair", null, null);

        this.params = new HashMap<>();

        this.params.put("link", "t3_" + post.getId());
        // link carries the post id with a t3_ prefix. name comes from post.getAuthor().
        this.params.put("name", post.getAuthor());

        // NoFlair sends no flair_template_id and no text, leaving only link and name in the form.
        if (!(flair instanceof NoFlair)) {
            // flair.text serves as the template id both in the form and in link_flair_id below, so
            // the two stay in step.
            this.params.put("flair_template_id", flair.text);

            // A Flair that is neither FlairedText nor EditableFlair still sends its template id,
            // but without a text field.
            if (flair instanceof FlairedText) {
                this.params.put("text", ((FlairedText) flair).getPlainText());
            } else if (flair instanceof EditableFlair) {
                this.params.put("text", ((EditableFlair) flair).getFlairText().toString());
            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", post.getId());

        // The stored display text depends on the type. FlairedText stores joinNames(), not the
        // getPlainText() sent above, while EditableFlair stores the same text it sends.
        if (flair instanceof FlairedText) {
            contentValues.put("link_flair_text", ((FlairedText) flair).joinNames());
            contentValues.put("link_flair_background_color", flair.getCssClass());
            contentValues.put("link_flair_id", flair.text);
        } else if (flair instanceof EditableFlair) {
            contentValues.put("link_flair_text", ((EditableFlair) flair).getFlairText().toString());
            contentValues.put("link_flair_background_color", flair.getCssClass());
            contentValues.put("link_flair_id", flair.text);
        } else if (flair instanceof NoFlair) {
            contentValues.put("link_flair_text", "");
            contentValues.put("link_flair_background_color", "");
            contentValues.put("link_flair_id", "");
        }

        context.getContentResolver().update(RedditProvider.UPDATE_POST_FLAIR, contentValues, null, null);
        // Observers of MULTIPLE_POSTS are told to reload, so post lists show the new flair.
        context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);
            AppLog.logDebug(json);

            // The body's content is never checked, so any response that reaches parsing is
            // reported as success.
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
