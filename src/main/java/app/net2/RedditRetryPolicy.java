package app.net2;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy for requests that create something on reddit (a post, a message): a long timeout,
 * since submitting can be slow, and no retry, so a request that timed out on the client while the
 * server still handled it is not sent a second time and does not post twice.
 */
public class RedditRetryPolicy extends DefaultRetryPolicy {
    public static final int TIMEOUT_MS = 30 * 1000;

    public RedditRetryPolicy() {
        super(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
