/*
 * Opens the Ultra settings page with no purchase and checks which preferences it offers. The page
 * comes from PreferencesActivity with the ULTRA mode extra and is taken from the wrapper
 * fragment's child manager.
 */
package app.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UltraSettingsFragmentTest {
   @Test
   public void withoutAPurchaseTheUltraPageOffersSignupAndKeepsPerksShut() {
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class)
            .putExtra("mode", RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.ULTRA));
      PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
      // Runs the pending fragment transactions, so the wrapper and the page exist for the lookups
      // below.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      Fragment wrapper = activity.getSupportFragmentManager().findFragmentById(R.id.content);
      assertNotNull(wrapper);
      PreferenceFragmentCompat page = (PreferenceFragmentCompat) wrapper.getChildFragmentManager().findFragmentById(R.id.content);
      assertTrue(page instanceof UltraSettingsFragment);

      // With no purchase, signup is visible, manage and enhancements are hidden, and perks are
      // disabled.
      assertTrue(page.findPreference("ultra_signup_preference").isVisible());
      assertFalse(page.findPreference("ultra_manage_preference").isVisible());
      assertFalse(page.findPreference("ultra_enhancements").isVisible());
      assertFalse(page.findPreference("ultra_perks").isEnabled());
   }
}
