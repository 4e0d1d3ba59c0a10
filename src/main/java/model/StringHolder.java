/*
 * Mutable box holding a String that callers can update in place.
 */
package model;

public class StringHolder {

    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
