/*
 * Immutable holder pairing two arbitrary objects in public final fields.
 */
package app.eventbus;

public class Pair2 {
    final public Object first;
    final public Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
