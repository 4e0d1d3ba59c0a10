package events;

import app.post.Post;

/**
 * Posted to start reading posts aloud from the given post.
 */
public class PostCursorParser {
    public final Post post;

    public PostCursorParser(Post post) {
        this.post = post;
    }
}
