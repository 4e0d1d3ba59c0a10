package swipeevents;

import app.post.Post;

/**
 * Posted when a comment row is released past the share swipe zone; the comments screen acts on it.
 */
public class ShareEvent {
    public final Post post;

    public ShareEvent(Post post) {
        this.post = post;
    }
}
