/*
 * Plain mutable holder pairing a label with a start and end index, all public fields.
 */
package app.model5;

public class Badge {
    public String label;
    public int startIndex;
    public int endIndex;

    public Badge(String label, int startIndex, int endIndex) {
        this.label = label;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
