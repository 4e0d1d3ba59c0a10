package app.events;

/**
 * Posted when restoring the Ultra purchases failed.
 */
public class RestoreFailedEvent {
}
