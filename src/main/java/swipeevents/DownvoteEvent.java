package swipeevents;

import app.post.Post;

/**
 * Posted when a comment row is released past the downvote swipe zone; the comments screen downvotes it.
 */
public class DownvoteEvent {
    public final Post post;

    public DownvoteEvent(Post post) {
        this.post = post;
    }
}
