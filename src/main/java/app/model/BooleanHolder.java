package app.model;

/**
 * A model for passing around a boolean
 */
public class BooleanHolder {
    /**
     * Public and mutable; the constructor stores the value as given.
     */
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
