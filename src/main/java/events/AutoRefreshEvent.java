package events;

/**
 * Posted to refetch the whole comment thread on screen at once, as a live thread does.
 */
public class AutoRefreshEvent {
}
