package app.model;

/**
 * A model for passing around a long
 */
public class DurationHolder {
    /**
     * Public and mutable; the constructor stores the long as given.
     */
    public long duration;

    public DurationHolder(long duration) {
        this.duration = duration;
    }
}
