package app.ui.selection;

/**
 * Exposes an image's URL, title, width and height.
 */
public interface OptionSource {
    String getImageUrl();
    String getTitle();
    int getImageWidth();
    int getImageHeight();
}
