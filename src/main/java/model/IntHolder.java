/*
 * Mutable box holding an int that callers can update in place.
 */
package model;

public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }

}
