/*
 * A Volley error that always carries the fixed "subreddit does not exist" message.
 */
package app.net2;

import com.android.volley.VolleyError;

public class SubredditNotFoundError extends VolleyError {
    public SubredditNotFoundError() {
        super("This subreddit does not exist");
    }
}
