package storage;

/**
 * The download folder could not be used (it is gone, or a file could not be made in it). The
 * download may be tried again once a folder is picked.
 */
public class StorageException extends Exception {
    public StorageException() {
        super("Storage unavailable");
    }

    public StorageException(String message) {
        super(message);
    }
}
