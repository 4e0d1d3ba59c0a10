package com.android.volley.errors;

import com.android.volley.VolleyError;

/**
 * Error for a call that reddit refused because the account's rate limit is used up.
 */
public class RateLimitedError extends VolleyError {
    public RateLimitedError() {
        super("Rate limited by Reddit");
    }
}
