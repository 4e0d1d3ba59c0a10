package events;

/**
 * Posted from a settings page's toolbar when the user asks to reset that page.
 */
public class ResetSettingsEvent {
}
