package app.event;

/**
 * Posted when the toolbar asks the visible list to go back to its top.
 */
public class PreviousPageEvent {
}
