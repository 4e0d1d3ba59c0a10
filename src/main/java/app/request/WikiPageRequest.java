/*
 * Builds r/{subreddit}/wiki/{page}.json on the OAuth base, reads data.content_html from the reply
 * and returns it unescaped, keeping the reply's cache headers. A reply lacking data or
 * content_html becomes a ParseError.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;

/**
 * Loads one wiki page of a subreddit (r/sub/wiki/page.json) and delivers its rendered HTML. Reddit
 * sends that HTML entity-escaped inside the JSON, so it is unescaped before delivery.
 */
public class WikiPageRequest extends RedditRequest<String> {

    public WikiPageRequest(Context context, String subreddit, String page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "r/" + subreddit + "/wiki/" + page + ".json", listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // new String without a charset uses the platform default, which is UTF-8 on Android.
            JSONObject data = new JSONObject(new String(response.data)).getJSONObject("data");
            // For example, the escaped "&lt;p&gt;Rules&lt;/p&gt;" becomes "<p>Rules</p>".
            String html = StringEscapeUtils.unescapeHtml4(data.getString("content_html"));
            return Response.success(html, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
