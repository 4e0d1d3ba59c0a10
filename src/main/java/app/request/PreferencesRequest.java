/*
 * Loads the account's preferences from api/v1/me/prefs into a Flags object. The request is
 * uncached, so each call sees the current server values.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache2.Flags;
import app.net2.RedditRequest;
import app.util2.AppLog;

public class PreferencesRequest extends RedditRequest<Flags> {

    public PreferencesRequest(Context context, Response.Listener<Flags> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "api/v1/me/prefs", listener, errorListener);

        setShouldCache(false);
    }

    @Override
    public Response<Flags> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);

            JSONObject object = new JSONObject(json);

            AppLog.logDebug(json);
            Flags f = new Flags();
            // The media string is compared case-insensitively with on, off and subreddit, so at
            // most one of the three flags is true. For example, "On" sets only mediaOn. A missing
            // or different value leaves all three false, because optString returns "".
            f.mediaOn = StringUtils.equalsIgnoreCase(object.optString("media"), "on");
            AppLog.logDebug("media preview on: " + f.mediaOn);
            f.mediaOff = StringUtils.equalsIgnoreCase(object.optString("media"), "off");
            AppLog.logDebug("media preview off: " + f.mediaOff);
            f.mediaSubreddit = StringUtils.equalsIgnoreCase(object.optString("media"), "subreddit");
            AppLog.logDebug("media preview subreddit: " + f.mediaSubreddit);
            // optBoolean yields false when the key is missing or cannot be read as a boolean.
            // Absent preferences therefore read as off instead of failing the parse.
            f.linkCompress = object.optBoolean("compress");
            f.nsfwSearch = object.optBoolean("search_include_over_18");

            f.showPresence = object.optBoolean("show_presence");
            f.allowClicktracking = object.optBoolean("allow_clicktracking");

            return Response.success(f, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Only malformed JSON reaches here. Missing keys never throw, because every read uses
            // the opt methods.
            AppLog.logError(e);
            return Response.error(new ParseError(e));
        }
    }
}
