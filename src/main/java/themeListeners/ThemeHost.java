package themeListeners;

/**
 * The screen that hosts the bottom navigation bar or rail and swaps the posts and messages
 * pages when a destination is picked.
 */
public interface ThemeHost {

    /**
     * Shows the messages page. Returns false when it cannot be shown (logged out), so the
     * destination is not marked selected.
     */
    boolean showMessages();

    /**
     * Shows the posts page.
     */
    void showPosts();
}
