package sprites;

/**
 * Top-left corner of one sprite on its sheet image, in pixels.
 */
public class SpritePosition {
    public final int x;
    public final int y;

    public SpritePosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
