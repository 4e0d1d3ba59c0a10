/*
 * Success handler for the trophies request: stores the returned KeyValue array as mediaItems on
 * the presenter's subredditData, then loads live posts with the outer refresh flag.
 */
package app.comments;

import com.android.volley.Response;

import app.model2.KeyValue;

class PostsResponseListener implements Response.Listener<KeyValue[]> {
    final SubredditResponseListener outer;

    PostsResponseListener(SubredditResponseListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResponse(KeyValue[] response) {
        // Set the trophy data
        outer.presenter.subredditData.mediaItems = response;
        // Try and load some posts
        outer.presenter.loadLivePosts(outer.refresh);
    }
}
