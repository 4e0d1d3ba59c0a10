package themeListeners;

/**
 * Marks a screen that takes its colours from the app theme rather than from the content it shows
 * (the web view screen). It declares no callbacks of its own.
 */
public interface ThemeListener {
}
