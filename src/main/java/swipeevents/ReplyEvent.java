package swipeevents;

import app.post.Post;

/**
 * Posted when a comment row is released past the reply swipe zone; the comments screen opens the reply editor for it.
 */
public class ReplyEvent {
    public final Post post;

    public ReplyEvent(Post post) {
        this.post = post;
    }
}
