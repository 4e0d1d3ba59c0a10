package themeListeners;

/**
 * An activity whose own bars follow the swipe pager: hidden on the first page, shown on later ones.
 */
public interface ChromeAware {

    void setChromeVisible(boolean visible);
}
