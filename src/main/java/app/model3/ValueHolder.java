/*
 * Wraps a single mutable int in a public field.
 */
package app.model3;

public class ValueHolder {
    public int value;

    public ValueHolder(int val) {
        value = val;
    }
}
