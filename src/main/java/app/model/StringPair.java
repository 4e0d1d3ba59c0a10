/*
 * A mutable pair of two public strings that compares by identity because equals is not overridden.
 */
package app.model;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
