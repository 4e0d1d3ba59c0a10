package app.model;

/**
 * Simple model for passing around
 */
public class IntHolder {
    /**
     * Public and mutable; the constructor stores the count as given.
     */
    public int count;

    public IntHolder(int count) {
        this.count = count;
    }
}
