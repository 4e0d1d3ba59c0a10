/*
 * Checks the settings backup page: which keys shouldSkipKey leaves out of a backup, and whether
 * restored values reach the feed after a restart. The restore test writes a JSON file and answers
 * the page's file picker with it. It then presses Restart on the confirmation sheet and follows
 * the started intents through HomeActivity to MainActivity. Finally it inspects the first rows of
 * the feed.
 */
package app.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.HomeActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.viewholders.posts.compact.CompactHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import app.ads2.HashUtil;
import app.request.ScreenTestBase;
import app.util.AccountPreferences;
import text.SettingsReloader;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupPreferencesFragmentTest extends ScreenTestBase {
   @After
   public void freshSettings() {
      // The restored view type and filter leave with this test's preferences
      AccountPreferences.getCurrentAccountPreferences("Filter").edit().clear().commit();
      AccountPreferences.getCurrentAccountPreferences("UiSingleton").edit().clear().commit();
      // Reloading after the clear makes the in-memory settings drop the restored values as well as
      // the stored ones.
      SettingsReloader.reload(true);
   }

   @Test
   public void tokensAndDeviceKeysNeverGoIntoABackupButSettingsDo() {
      // Keys built by HashUtil for the purchase token and the device id are skipped, as are fixed
      // account keys; a null key also counts as skipped.
      assertTrue(BackupPreferencesFragment.shouldSkipKey(HashUtil.buildPurchaseTokenKey()));
      assertTrue(BackupPreferencesFragment.shouldSkipKey(HashUtil.buildAndroidIdKey()));
      assertTrue(BackupPreferencesFragment.shouldSkipKey("refresh_token"));
      assertTrue(BackupPreferencesFragment.shouldSkipKey("username"));
      assertTrue(BackupPreferencesFragment.shouldSkipKey(null));

      // Ordinary settings such as these two stay in the backup.
      assertFalse(BackupPreferencesFragment.shouldSkipKey("youtubeembed_preference"));
      assertFalse(BackupPreferencesFragment.shouldSkipKey("filter_keyword"));
   }

   /** A restored Compact view and keyword filter reach the feed after the sheet's Restart. */
   @Test
   public void restartAfterARestoreShowsTheRestoredViewAndFilters() throws Exception {
      // The singletons as a new process reads them, whatever earlier tests left
      SettingsReloader.reload(true);
      // Frames at a device's pace, so the screens' animations don't run without end
      ShadowChoreographer.setPaused(true);
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
      File backup = File.createTempFile("backup", ".txt");
      backup.deleteOnExit();
      // The file sets ui_mode_new to 1 and a one-word keyword filter; the asserts below expect a
      // Compact feed with the post containing that word hidden.
      Files.write(backup.toPath(), "{\"ui_mode_new\":1,\"filter_keyword\":[\"sunset\"]}".getBytes(StandardCharsets.UTF_8));
      BackupPreferencesFragment page = (BackupPreferencesFragment) SettingsScreensTest.open(
            SettingsScreensTest.modeIntent(context.getResources().getInteger(R.integer.BACKUP)));
      ShadowActivity settings = Shadows.shadowOf(page.requireActivity());
      // A backup directory chosen on the location sheet, which then opens the picker; the picker's answer
      AccountPreferences.getCurrentAccountPreferences("Backup").edit().putString("directory_backup", "content://com.android.externalstorage.documents/tree/primary%3ABackups").apply();
      page.pickBackupFile();
      // The picker's intent is answered with a file URI for the temp backup, which the page takes
      // as the chosen file.
      settings.receiveResult(settings.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
            new Intent().setData(Uri.fromFile(backup)));
      // The confirmation sheet appears later than the picker result, so its lookup goes through
      // await.
      DialogFragment restored = await(() -> (DialogFragment) page.getParentFragmentManager().findFragmentByTag("SettingsRestoredDialog"));
      click(restored.requireDialog().getWindow().getDecorView(), "Restart");
      // The intent started by Restart is kept and replayed below, as a fresh start of the app.
      Intent home = settings.getNextStartedActivity();
      // SettingsScreensTest.open keeps the controller in its static last field, so the settings
      // activity is torn down from there.
      SettingsScreensTest.last.pause().stop().destroy();

      // With onboarding off, HomeActivity's next started activity is the one MainActivity is built
      // from.
      AccountPreferences.getGenericPreferencesFor("HomeActivity").edit().putBoolean("show___onboarding", false).apply();
      Intent next = Shadows.shadowOf(Robolectric.buildActivity(HomeActivity.class, home).create().start().resume().get()).getNextStartedActivity();
      ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, next).setup();
      String feed = feedShowing(started.get(), "Three photos from my trip");
      // The returned feed text must not contain the post that holds the filtered keyword.
      assertFalse(feed, feed.contains("Sunset over the lake"));
      RecyclerView list = started.get().findViewById(R.id.recyclerView);
      // The first row's holder type shows which view mode the restore set.
      assertTrue(list.getChildViewHolder(list.getChildAt(0)) instanceof CompactHolder);
      started.pause().stop().destroy();
   }
}
