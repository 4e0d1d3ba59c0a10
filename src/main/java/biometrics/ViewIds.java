/*
 * Four fixed int constants named as view ids; no behavior.
 */
package biometrics;

public final class ViewIds {
	public static final int viewFirst = 0x7F090197;
	public static final int viewSecond = 0x7F090198;
	public static final int viewThird = 0x7F090199;
	public static final int viewFourth = 0x7F09019A;
}
