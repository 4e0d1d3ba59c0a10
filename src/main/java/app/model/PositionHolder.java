package app.model;

/**
 * A model for passing around an int
 */
public class PositionHolder {
    /**
     * Public and mutable; the constructor stores the position as given.
     */
    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }
}
