package listeners;

/**
 * Told when a video player has rendered its first frame.
 */
public interface OnStartListener {
    void onStart();
}
