package themeListeners;

/**
 * A view that restyles itself from the current theme. When the theme changes, the activity walks
 * its view tree and calls {@link #onThemeChanged()} on each ThemeAware view, children before the
 * group that holds them.
 */
public interface ThemeAware {

    void onThemeChanged();
}
