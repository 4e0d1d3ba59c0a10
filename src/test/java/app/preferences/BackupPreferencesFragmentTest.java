package app.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads2.HashUtil;

@RunWith(RobolectricTestRunner.class)
public class BackupPreferencesFragmentTest {
   @Test
   public void tokensAndDeviceKeysNeverGoIntoABackupButSettingsDo() {
      assertTrue(BackupPreferencesFragment.shouldSkipKey(HashUtil.buildPurchaseTokenKey()));
      assertTrue(BackupPreferencesFragment.shouldSkipKey(HashUtil.buildAndroidIdKey()));
      assertTrue(BackupPreferencesFragment.shouldSkipKey("refresh_token"));
      assertTrue(BackupPreferencesFragment.shouldSkipKey("username"));
      assertTrue(BackupPreferencesFragment.shouldSkipKey(null));

      assertFalse(BackupPreferencesFragment.shouldSkipKey("youtubeembed_preference"));
      assertFalse(BackupPreferencesFragment.shouldSkipKey("filter_keyword"));
   }
}
