package events;

/**
 * Posted after the post view type was changed and saved, so an open settings page rebuilds.
 */
public class UiModeChangedEvent {
}
