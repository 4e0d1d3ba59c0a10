package events;

/**
 * Posted to stop any fling or smooth scroll running in the posts or comments list.
 */
public class StopScrollEvent {
}
