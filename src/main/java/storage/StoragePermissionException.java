package storage;

/**
 * The app has lost (or never had) write access to the chosen download folder.
 */
public class StoragePermissionException extends Exception {
    public StoragePermissionException() {
        super("No write permission for the download folder");
    }
}
