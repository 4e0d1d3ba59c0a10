/*
 * Formats a subscriber count into text, using millions, thousands or a plain count.
 */
package app.util;

import java.text.DecimalFormat;
import java.util.Locale;

public final class CountFormatter {

    private static final DecimalFormat wholeFormat = new DecimalFormat("#k subs");
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.#k subs");

    /**
     * 1234567 gives "1.23m subs" and 250000 gives "250k subs". 12345 gives "12.3k subs", 9999
     * gives "9999 subs", and only exactly 1 gives the singular "sub".
     */
    public static String formatSubscribers(final int count) {
        if (count >= 1000000) {
            return String.format("%.2fm subs", count / 1000000.0);
        } else if (count >= 100000) {
            return wholeFormat.format(count / 1000.0);
        } else if (count >= 10000) {
            return decimalFormat.format(count / 1000.0);
        } else if (count == 1) {
            return String.format(Locale.getDefault(), "%d sub", count);
        } else {
            return String.format(Locale.getDefault(), "%d subs", count);
        }
    }
}
