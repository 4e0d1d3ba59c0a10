package events;

/**
 * Posted after a settings page was reset to its defaults, so an open settings page rebuilds.
 */
public class SettingsChangedEvent {
}
