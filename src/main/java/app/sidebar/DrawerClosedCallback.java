package app.sidebar;

/**
 * Told when a drawer has finished closing (SyncDrawerLayout.addDrawerClosedCallback).
 */
public interface DrawerClosedCallback {
    void onClosed();
}
