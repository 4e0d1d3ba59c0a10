/*
 * Two fixed int constants named as color ids; no behavior.
 */
package biometrics;

public final class ColorIds {
	public static final int colorFirst = 0x7F0C005D;
	public static final int colorSecond = 0x7F0C006D;
}
