/*
 * Holds a string array in a single mutable field.
 */
package app.model2;

public class StringArrayHolder {

    public String[] values;
}
