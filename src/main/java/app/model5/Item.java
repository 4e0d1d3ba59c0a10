/*
 * Abstract base whose public fields every item subtype shares; subclasses may preset type.
 */
package app.model5;

public abstract class Item {
    public int type;
    public Badge data;
    public String title;
    public String subtitle;
    public boolean selected;

    public int index;
}
