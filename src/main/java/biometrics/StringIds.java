/*
 * One fixed int constant named as a string id; no behavior.
 */
package biometrics;

public final class StringIds {
	public static final int stringId = 0x7F13031C;
}
