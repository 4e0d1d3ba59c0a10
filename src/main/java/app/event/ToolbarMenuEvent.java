package app.event;

/**
 * Posted when the toolbar asks the visible list to refresh.
 */
public class ToolbarMenuEvent {
}
