/*
 * Checks that subscriber counts shorten to three significant digits with an m or k suffix, while
 * 9999 stays whole.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalvavik.reddit_sync.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountFormatterTest {
   @Test
   public void subscriberCountsAreShortenedByMagnitude() {
      // A US default locale fixes the decimal separator as a point.
      Locale.setDefault(Locale.US);
      // The app's strings still load under the plain Application set in @Config.
      assertEquals("Reddit Sync", RuntimeEnvironment.getApplication().getString(R.string.app_name));
      // 1234567 keeps three significant digits and becomes 1.23m with a lowercase m.
      assertEquals("1.23m subs", CountFormatter.formatSubscribers(1234567));
      assertEquals("123k subs", CountFormatter.formatSubscribers(123456));
      assertEquals("12.3k subs", CountFormatter.formatSubscribers(12345));
      assertEquals("9999 subs", CountFormatter.formatSubscribers(9999));
   }
}
