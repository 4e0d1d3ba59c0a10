package app.model;

/**
 * Posted when the unread message count has changed, so badges refresh.
 */
public class MessageCountChangedEvent {
}
