package app.model;

/**
 * Simple model for passing around
 */
public class SizeHolder {
    /**
     * Public and mutable; the constructor stores the size as given.
     */
    public int size;

    public SizeHolder(int size) {
        this.size = size;
    }
}
