package commentevents;

/**
 * Posted to open every image linked in the thread on screen in the viewer, starting at the given
 * URL (or at the first image when it is null or not found).
 */
public class ViewAllImagesEvent {
    public final String url;

    public ViewAllImagesEvent(String url) {
        this.url = url;
    }
}
