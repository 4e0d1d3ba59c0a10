/*
 * Holds one fixed integer resource identifier, named after its hex value.
 */
package app.ids;

public final class ResourceIdsTwo {
    public static final int RES_7F07030E =  0x7f07030e;
}
