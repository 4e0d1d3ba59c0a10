/*
 * Formats integer scores and counts. Values from 10,000 become thousands with one optional
 * decimal, and values from 100,000 become whole thousands. formatCompactCount also shows millions
 * from 1,000,000. Smaller values print in full using the default locale.
 */
package app.util;

import java.text.DecimalFormat;
import java.util.Locale;

public final class ScoreFormat {

    private static DecimalFormat kFormat = new DecimalFormat("#k points");
    private static DecimalFormat kDecimalFormat = new DecimalFormat("#.#k points");

    public static String formatPointsShort(int score) {
        // DecimalFormat rounds half-even and drops a zero decimal: 123456 gives 123k points, 12345
        // gives 12.3k points, and 12000 gives 12k points.
        if (score >= 100000) {
            return kFormat.format(((double) score) / 1000) + "";
        } else if (score >= 10000) {
            return kDecimalFormat.format(((double) score) / 1000) + "";
        }

        // Below 10,000, negatives included, only exactly 1 takes the singular; -5, for example,
        // gives -5 points.
        return score == 1 ? String.format(Locale.getDefault(), "%d point", score) : String.format(Locale.getDefault(), "%d points", score);
    }

    public static String formatCount(int score) {
        // Negative counts print as 0.
        if (score < 0) {
            score = 0;
        }

        if (score >= 100000) {
            return new DecimalFormat("#k").format(((double) score) / 1000) + "";
        } else if (score >= 10000) {
            return new DecimalFormat("#.#k").format(((double) score) / 1000) + "";
        }

        return score == 1 ? String.format(Locale.getDefault(), "%d", score) : String.format(Locale.getDefault(), "%d", score);
    }

    public static String formatPointsLong(int score) {
        return score == 1 ? String.format(Locale.getDefault(), "%d point", score) : String.format(Locale.getDefault(), "%d points", score);
    }

    public static String formatCompactCount(int value) {
        if (value >= 1_000_000) {
            // 1,340,000 gives 1.3M; values from 100,000 up to a million use whole thousands.
            return new DecimalFormat("#.#M").format(((double) value) / 1_000_000);
        } else if (value >= 100_000) {
            return new DecimalFormat("#k").format(((double) value) / 1000);
        } else if (value >= 10_000) {
            return new DecimalFormat("#.#k").format(((double) value) / 1000);
        }
        return value == 1 ? String.format(Locale.getDefault(), "%d", value) : String.format(Locale.getDefault(), "%d", value);
    }
}
