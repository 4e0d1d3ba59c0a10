package app.model;

import app.post.Post;

/**
 * A model for passing around objects
 */
public class ItemHolder {
    /**
     * Public and mutable; the Post reference is stored as is.
     */
    public Post item;

    public ItemHolder(Post item) {
        this.item = item;
    }
}
