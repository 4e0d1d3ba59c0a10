package app.model;

/**
 * A model for passing around a String
 */
public class NameHolder {
    /**
     * Public and mutable; the constructor stores the name as given.
     */
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
