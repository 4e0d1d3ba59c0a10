package sprites;

/**
 * Size of one sprite on its sheet image, in pixels.
 */
public class SpriteSize {
    public final int width;
    public final int height;

    public SpriteSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
