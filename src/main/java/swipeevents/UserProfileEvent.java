package swipeevents;

import app.post.Post;

/**
 * Posted when a comment row is released past the profile swipe zone; the comments screen opens its author's profile.
 */
public class UserProfileEvent {
    public final Post post;

    public UserProfileEvent(Post post) {
        this.post = post;
    }
}
