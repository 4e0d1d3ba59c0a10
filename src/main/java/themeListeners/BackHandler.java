package themeListeners;

/**
 * An activity with side panels that a back action closes first (the about panel of the main screen).
 */
public interface BackHandler {
    boolean hasOpenPanel();

    void closeOpenPanel();
}
