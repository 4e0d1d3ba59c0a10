package com.android.volley.errors;

import com.android.volley.VolleyError;

/**
 * Error for a call that reddit refused because the access token is no longer valid (the
 * "invalid_token" challenge RedditRequest.parseNetworkError looks for). It keeps the refused
 * response and the original error, so the error view can show both.
 */
public class OAuthError extends VolleyError {
    public OAuthError(VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }
}
