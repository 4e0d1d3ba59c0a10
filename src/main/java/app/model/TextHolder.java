package app.model;

/**
 * A model for passing around a String
 */
public class TextHolder {
    /**
     * Public and mutable; the constructor stores the text as given.
     */
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
