/*
 * Formats a view count as a short English label: exact numbers below 10000, thousands with one
 * decimal up to 99999, and whole thousands from 100000.
 */
package app.util;

import java.text.DecimalFormat;
import java.util.Locale;

public final class ViewCountFormatter {
    private static DecimalFormat kViewsFormat  = new DecimalFormat("#k views");
    private static DecimalFormat kDecimalViewsFormat = new DecimalFormat("#.#k views");

    public static String formatViews(int i) {
        // Examples: 123456 becomes "123k views", 12345 becomes "12.3k views", and 1 becomes "1
        // view". 99999 rounds to "100k views".
        if(i >= 100000) {
            return kViewsFormat.format(i / 1000.0);
        }
        if(i >= 10000) {
            return kDecimalViewsFormat.format(i / 1000.0);
        }
        if(i == 1) {
            return String.format(Locale.getDefault(), "%d view", i);
        }
        return String.format(Locale.getDefault(), "%d views", i);
    }
}
