package actions;

/**
 * Posted to hide every read post in the visible feed.
 */
public class ClearAllEvent {
}
