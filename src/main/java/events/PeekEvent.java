package events;

/**
 * Posted when something covers the list (a sheet, a peek, another screen), so the inline players pause.
 */
public class PeekEvent {
}
