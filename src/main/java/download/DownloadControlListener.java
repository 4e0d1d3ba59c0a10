package download;

/**
 * Told when the user taps the image progress bar's button: cancel while downloading, retry after
 * a failed download.
 */
public interface DownloadControlListener {

    void onCancel();

    void onRetry();
}
