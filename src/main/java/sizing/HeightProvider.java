/*
 * Single-method contract for anything that reports a height as an int.
 */
package sizing;

public interface HeightProvider {
    int getHeight();
}
