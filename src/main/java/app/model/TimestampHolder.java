package app.model;

/**
 * A model for passing around a long
 */
public class TimestampHolder {
    /**
     * Public and mutable; the constructor stores the long as given.
     */
    public long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }
}
