/*
 * Two fixed int constants named as drawable ids; no behavior.
 */
package biometrics;

public final class DrawableIds {
	public static final int drawableFirst = 0x7F08015C;
	public static final int drawableSecond = 0x7F08015D;
}
