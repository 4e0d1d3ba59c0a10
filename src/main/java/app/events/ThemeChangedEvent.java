package app.events;

/**
 * Posted when the theme colours change (a theme was imported or the Material You settings
 * changed), so screens that show them redraw.
 */
public class ThemeChangedEvent {
}
