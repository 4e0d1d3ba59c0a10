package listeners;

/**
 * Receives a video player's status messages, for the debug log.
 */
public interface VideoUpdateListener {
    void onUpdate(String update);
}
