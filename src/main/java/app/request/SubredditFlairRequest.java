/*
 * Sets or clears the signed-in user's own flair in a subreddit through selectflair. It also evicts
 * that subreddit's cached about.json from the media request queue, so a later fetch of that URL is
 * not served from that cache. The form is built and the cache entry removed in the constructor,
 * before the request is sent. parseNetworkResponse shows a "Flair updated" toast and reports
 * success.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.flair.EditableFlair;
import app.flair.Flair;
import app.flair.FlairedText;
import app.flair.NoFlair;
import app.net2.RedditRequest;
import app.ui.common.Toasts;
import app.util2.AppLog;

public class SubredditFlairRequest extends RedditRequest<Void> {

    public SubredditFlairRequest(Context context, String subredditName, Flair flair) {
        super(context, Request.Method.POST, SettingsSingleton.getOauthUrlForContext(context) + "r/" + subredditName + "/api/selectflair", null, null);

        this.params = new HashMap<>();

        // Unlike PostFlairRequest, there is no link field. name is the current account, read at
        // construction.
        this.params.put("name", AccountSingleton.getInstance().getUsername());

        // NoFlair sends only name. Other types add the template id, and FlairedText or
        // EditableFlair also send their text.
        if (!(flair instanceof NoFlair)) {
            this.params.put("flair_template_id", flair.text);

            if (flair instanceof FlairedText) {
                this.params.put("text", ((FlairedText) flair).getPlainText());
            } else if (flair instanceof EditableFlair) {
                this.params.put("text", ((EditableFlair) flair).getFlairText().toString());
            }
        }

        // This key uses "/about.json", the same form SubredditNameRequest requests. It is not the
        // "/about/.json" form from SubredditAboutRequest.buildAboutUrl.
        String url = SettingsSingleton.getOauthUrlForContext(context) + "r/" + subredditName + "/about.json";
        RedditApplication.mediaRequestQueue.getCache().remove(url);
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            // The toast shows for any response that reaches parsing; the body is only logged, not
            // checked.
            Toasts.showToastText(context, "Flair updated");

            String json = new String(response.data);
            AppLog.logDebug(json);

            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
