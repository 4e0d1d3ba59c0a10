package themeListeners;

/**
 * A screen that names the layout it inflates for its view.
 */
public interface LayoutProvider {

    int getLayoutId();
}
