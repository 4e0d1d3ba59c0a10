/*
 * Mutable box holding a String that callers can update in place.
 */
package model;

public class TextHolder {

    public String value;

    public TextHolder(String value) {
        this.value = value;
    }
}
