package swipeevents;

import app.post.Post;

/**
 * Posted when a comment row is released past the save swipe zone; the comments screen toggles its saved state.
 */
public class SaveEvent {
    public final Post post;

    public SaveEvent(Post post) {
        this.post = post;
    }
}
