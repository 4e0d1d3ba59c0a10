package events;

/**
 * Posted when the comments chip of the post shown above its own thread is tapped.
 */
public class CommentsClickedEvent {
}
