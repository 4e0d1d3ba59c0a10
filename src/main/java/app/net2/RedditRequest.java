/*
 * Base class for Volley requests to the Reddit API. Subclasses parse the response body. This class
 * sends auth headers built from the stored access token, passes results to the listener only while
 * the request is not canceled, and turns an invalid-token reply into an OAuthError. Responses skip
 * Volley's cache, and callers can ask isRateLimited before they queue a request.
 */
package app.net2;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.errors.OAuthError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.cache2.RateLimits;

import java.util.Map;

import app.util.CrashlyticsLogger;
import app.util.NoOpLogger;

import app.util2.AppLog;

public abstract class RedditRequest<T> extends Request<T> {
    public final String className;
    protected final Context context;
    protected final Response.Listener<T> listener;
    protected String accessToken;
    protected Map<String, String> params;
    public final String urlTag;

    public RedditRequest(Context context, int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.urlTag = "URL";
        this.className = getClass().getSimpleName();
        this.context = context;
        this.listener = listener;
        // Each response is fetched fresh, because Volley neither stores this request's result nor
        // serves it from its cache.
        setShouldCache(false);
        AppLog.logDebugTagged("URL", getUrl());
    }

    public void deliverResponse(T response) {
        if (this.listener != null) {
            // A canceled request drops its result without notice, so the listener never sees a
            // response that arrives after cancel().
            if (!isCanceled()) {
                this.listener.onResponse(response);
            }
        }
    }

    public VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError == null) {
            CrashlyticsLogger.logEvent(Log.ERROR, "Volley", "No error returned!");
            return super.parseNetworkError(volleyError);
        }
        // If networkResponse or its data is null, the String constructor throws and the catch logs
        // "No data returned" instead.
        try {
            AppLog.logDebugTagged("RedditRequest", new String(volleyError.networkResponse.data));
        } catch (Exception e) {
            AppLog.logDebugTagged("RedditRequest", "No data returned");
        }
        if (volleyError.networkResponse != null) {
            Map map = volleyError.networkResponse.headers;
            if (map.get("www-authenticate") != null) {
                // Only this exact header value counts as an invalid token; any other auth failure
                // falls through to the default Volley error.
                if (map.get("www-authenticate").equals("Bearer realm=\"reddit\", error=\"invalid_token\"")) {
                    NoOpLogger.log("Errors", "OAuth", "Invalid token");
                    if (!(RedditApplication.mediaRequestQueue == null || RedditApplication.mediaRequestQueue.getCache() == null)) {
                        RedditApplication.mediaRequestQueue.getCache().clear();
                    }
                    // The media queue's cached responses have just been cleared, and the
                    // OAuthError wraps the original error so the error listener can tell a token
                    // failure apart.
                    return new OAuthError(volleyError);
                }
            }
        }
        return super.parseNetworkError(volleyError);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        // The headers use whatever token setAccessToken last stored, so that call must come before
        // the request is sent.
        return AccountSingleton.getAuthHeaders(this.accessToken);
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        // Subclasses fill params; while it stays null, Volley sends no form body.
        return this.params;
    }

    public boolean isRateLimited() {
        // True when RateLimits refuses a call for this URL, so the caller can skip the request.
        return !RateLimits.canMakeCall(getUrl());
    }
}
