package app.model;

/**
 * A model for passing around a String
 */
public class LabelHolder {
    public String label;

    /**
     * The parameter is named text but is stored in label.
     */
    public LabelHolder(String text) {
        this.label = text;
    }
}
