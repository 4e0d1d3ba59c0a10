package dragevents;

/**
 * Posted when the user starts dragging the comments sheet.
 */
public class DragStartedEvent {
}
