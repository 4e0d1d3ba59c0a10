/*
 * Holds one int resource ID constant, fixed in a static initializer.
 */
package app.resources2;

public final class IdResourceHolder {
    public static final int RESOURCE_ID;

    static {
        RESOURCE_ID = 2131297014;
    }
}
