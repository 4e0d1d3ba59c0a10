package dragevents;

/**
 * Posted when a drag closes the comments sheet.
 */
public class DragCloseEvent {
}
