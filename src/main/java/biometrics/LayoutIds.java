/*
 * Three fixed int constants named as layout ids; no behavior.
 */
package biometrics;

public final class LayoutIds {
	public static final int layoutFirst = 0x7F030011;
	public static final int layoutSecond = 0x7F030012;
	public static final int layoutThird = 0x7F03001B;
}
