package events;

/**
 * Posted when the live thread countdown asks the comments to refresh.
 */
public class RefreshEvent {
}
