package sprites;

/**
 * One flair sprite: the sheet image it is cut from and the rectangle it occupies there. Sprite
 * sets build it either from a position and a size, or from a size and a position.
 */
public class SpriteSheet {
    /**
     * True for sprites whose rectangle comes from a generated sprite set.
     */
    public final boolean generated;
    /**
     * The sprite set (subreddit) the sprite belongs to.
     */
    public final int mode;
    /**
     * Address of the sheet image.
     */
    public final String url;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public SpriteSheet(boolean generated, int mode, String url, SpritePosition position, int width, int height) {
        this(generated, mode, url, position.x, position.y, width, height);
    }

    public SpriteSheet(boolean generated, int mode, String url, SpriteSize size, int x, int y) {
        this(generated, mode, url, x, y, size.width, size.height);
    }

    private SpriteSheet(boolean generated, int mode, String url, int x, int y, int width, int height) {
        this.generated = generated;
        this.mode = mode;
        this.url = url;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
