/*
 * Checks relative ages for timestamps a given number of seconds before now, in both the short form
 * and the spelled-out form.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoFormatterTest {
   private static long ago(long seconds) {
      // Epoch seconds minus the given age, the unit the formatter takes.
      return System.currentTimeMillis() / 1000 - seconds;
   }

   @Test
   public void agesAreTruncatedToTheLargestWholeUnit() {
      // A zero timestamp gives null instead of an age.
      assertNull(TimeAgoFormatter.formatTimeAgo(0));
      assertEquals("just now", TimeAgoFormatter.formatTimeAgo(ago(30)));
      // 7199 s is one second short of two hours and still shows 1h; 90000 s is 25 hours, shown as
      // 1d.
      assertEquals("1h", TimeAgoFormatter.formatTimeAgo(ago(7199)));
      assertEquals("1d", TimeAgoFormatter.formatTimeAgo(ago(90000)));
      // Two 365-day years plus 100 s give 2y.
      assertEquals("2y", TimeAgoFormatter.formatTimeAgo(ago(2 * 31536000L + 100)));
      assertEquals("redditor for 1 day", TimeAgoFormatter.formatRedditorAge(ago(90000)));
      assertEquals("redditor for 3 hours", TimeAgoFormatter.formatRedditorAge(ago(3 * 3600 + 5)));
   }
}
