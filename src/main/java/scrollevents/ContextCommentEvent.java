package scrollevents;

import app.post.Post;

/**
 * Posted on the bus when a thread's context comment is chosen, so the comments list scrolls to it.
 */
public class ContextCommentEvent {
    public final Post comment;

    public ContextCommentEvent(Post comment) {
        this.comment = comment;
    }
}
