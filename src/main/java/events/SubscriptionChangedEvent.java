package events;

/**
 * Posted when the Ultra subscription information was loaded, or failed to load.
 */
public class SubscriptionChangedEvent {
}
