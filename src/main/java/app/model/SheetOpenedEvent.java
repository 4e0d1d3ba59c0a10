package app.model;

/**
 * Posted by every bottom sheet as it is created, so screens can react to a sheet coming up.
 */
public class SheetOpenedEvent {
}
