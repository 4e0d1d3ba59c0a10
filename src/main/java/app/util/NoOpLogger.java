/*
 * Accepts a tag, content and an extra string and discards all three.
 */
package app.util;

public final class NoOpLogger {
    public static void log(String tag, String content, String thing) {

    }
}
