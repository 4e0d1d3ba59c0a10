package listeners;

/**
 * Told when a video player fails: the exception as thrown, an extra detail (such as the name of
 * the cause), and then a code that picks the error message shown to the user.
 */
public interface VideoErrorListener {
    void onException(Exception e);

    void onError(String error);

    void onErrorCode(int errorCode);
}
