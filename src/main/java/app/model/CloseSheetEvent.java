package app.model;

/**
 * Asks the open actions sheets (feed actions, comment actions) to close.
 */
public class CloseSheetEvent {
}
