package themeListeners;

/**
 * A screen that holds the navigation drawer (or overlapping panels) the DrawerFragment sits in.
 */
public interface DrawerHost {

    /**
     * True while the drawer or a panel is open.
     */
    boolean isDrawerOpen();
}
