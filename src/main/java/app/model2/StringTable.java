/*
 * Parallel key, value and label string arrays, all allocated at the given length.
 */
package app.model2;

public class StringTable {

    public String[] keys;
    public String[] values;
    public String[] labels;
    public int count;

    public StringTable(int count) {
        this.keys = new String[count];
        this.values = new String[count];
        this.labels = new String[count];
    }
}
