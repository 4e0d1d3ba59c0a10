package app.model;

/**
 * Posted on the event bus when the background user check has refreshed the logged-in user's
 * details.
 */
public class UserUpdatedEvent {
}
