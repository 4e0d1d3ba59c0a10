/*
 * Checks the short score, count and view formats, including their rounding and clamping at the
 * edges.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class ScoreFormatTest {
   @Test
   public void scoresShortenAboveTenThousandAndCountsNeverGoNegative() {
      Locale.setDefault(Locale.US);
      assertEquals("1 point", ScoreFormat.formatPointsShort(1));
      // A negative score keeps its sign and the plural.
      assertEquals("-3 points", ScoreFormat.formatPointsShort(-3));
      assertEquals("12.3k points", ScoreFormat.formatPointsShort(12345));
      assertEquals("123k points", ScoreFormat.formatPointsShort(123456));
      assertEquals("0", ScoreFormat.formatCount(-3));
      // Compact counts keep one decimal and use an uppercase M, unlike the subscriber format.
      assertEquals("1.2M", ScoreFormat.formatCompactCount(1_250_000));
      // 99999 rounds up to 100k.
      assertEquals("100k views", ViewCountFormatter.formatViews(99999));
   }
}
