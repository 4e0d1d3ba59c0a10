package events;

/**
 * Posted to jump the visible posts list to the top and load it again.
 */
public class RefreshPostsEvent {
}
