/*
 * Holds fixed integer resource identifiers as constants named after their hex values.
 */
package app.ids;

public final class ResourceIdsOne {
    public static final int RES_7F040396 =  0x7f040396;

    public static final int RES_7F04040D =  0x7f04040d;

    public static final int RES_7F040512 =  0x7f040512;

    public static final int RES_7F040514 =  0x7f040514;
}
