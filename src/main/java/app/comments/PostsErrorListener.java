/*
 * Error handler for the trophies request: it ignores the error and still loads live posts with the
 * outer listener's refresh flag.
 */
package app.comments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PostsErrorListener implements Response.ErrorListener {
    final SubredditResponseListener outer;

    PostsErrorListener(SubredditResponseListener outer) {
        this.outer = outer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Load post anyway
        outer.presenter.loadLivePosts(outer.refresh);
    }
}
