/*
 * Checks that with no purchase recorded the Ultra status reports locked, and that features gated
 * on it keep their plain behaviour.
 */
package app.ultra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.UserTagManager;
import app.link.UrlClassifier;

@RunWith(RobolectricTestRunner.class)
public class UltraHelperTest {
   @Test
   public void withNoPurchaseRecordedTheUltraFeaturesStayLocked() {
      assertFalse(UltraHelper.isUltra());
      assertFalse(UltraHelper.isLifetime());
      // The plan name reported when nothing has been bought.
      assertEquals("no plan", UltraHelper.getPlanName());

      // The rickroll guard is on by default, yet only Ultra users get it.
      assertTrue(SettingsSingleton.getCurrentSettings().ultra_rickroll);
      assertFalse(UrlClassifier.isRickRollUrl("https://www.youtube.com/watch?v=dQw4w9WgXcQ"));
      // With no purchase, the tag key is the plain "user_tags".
      assertEquals("user_tags", UserTagManager.getTagPreferenceKey());
   }
}
