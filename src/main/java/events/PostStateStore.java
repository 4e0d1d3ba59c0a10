package events;

/**
 * Posted when the posts list starts over (a new feed, or a jump back to the top), so views that
 * keep per-post state drop it.
 */
public class PostStateStore {
}
