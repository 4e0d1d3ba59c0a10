package swipeevents;

import app.post.Post;

/**
 * Posted when a comment row is released past the upvote swipe zone; the comments screen upvotes it.
 */
public class UpvoteEvent {
    public final Post post;

    public UpvoteEvent(Post post) {
        this.post = post;
    }
}
