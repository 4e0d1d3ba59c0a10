/*
 * Opens each settings page of PreferencesActivity as the app does and checks navigation, touches
 * and stored values. open destroys the previous activity held in the static last, builds a new one
 * for the intent, and takes the page out of the wrapper fragment. Other test classes in this
 * package reuse open, modeIntent and last. Tests change a preference by a click or by touch events
 * on the window, then reload SettingsSingleton through SettingsReloader and compare.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import com.google.android.material.slider.RangeSlider;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesSearchActivity;
import com.jalvavik.reddit_sync.ui.preferences.custom.RootPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.request.ScreenTestBase;
import text.SettingsReloader;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

   /**
    * Controller of the activity most recently built by open. Tests tear it down through this
    * field, and open destroys it before building the next one.
    */
   static org.robolectric.android.controller.ActivityController<PreferencesActivity> last;

   @org.junit.Before
   public void device() {
      last = null;
      // Pins Build.FINGERPRINT, so every test sees the same device build.
      org.robolectric.shadows.ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A.241105.007/12470370:user/release-keys");
      // Reloads the settings singleton, so each test starts from what storage holds.
      SettingsReloader.reload(false);
   }

   private static int res(int id) {
      // Page modes are integer resources; res turns a resource id into the value put in the "mode"
      // extra.
      return RuntimeEnvironment.getApplication().getResources().getInteger(id);
   }

   /** Opens PreferencesActivity the way the app does and returns the page inside the wrapper. */
   static PreferenceFragmentCompat open(Intent intent) {
      // Teardown errors from the previous activity are ignored, so they don't stop the next page
      // from opening.
      if (last != null) try { last.pause().stop().destroy(); } catch (Throwable ignored) { }
      last = Robolectric.buildActivity(PreferencesActivity.class, intent).setup();
      PreferencesActivity activity = last.get();
      // Runs the pending fragment transactions, so the wrapper and the page exist before the
      // lookups below.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      Fragment wrapper = activity.getSupportFragmentManager().findFragmentById(R.id.content);
      assertNotNull("wrapper", wrapper);
      Fragment page = wrapper.getChildFragmentManager().findFragmentById(R.id.content);
      assertNotNull("page", page);
      return (PreferenceFragmentCompat) page;
   }

   static Intent modeIntent(int mode) {
      return new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class).putExtra("mode", mode);
   }

   @Test
   public void rootListsTheCategoriesAndARowOpensItsPage() {
      PreferenceFragmentCompat root = open(modeIntent(res(R.integer.ROOT)));
      // find walks nested groups and returns the first RootPreference it meets, which is the row
      // clicked here.
      RootPreference general = find(root.getPreferenceScreen(), RootPreference.class);
      assertNotNull(general);
      general.performClick();
      // Clicking the row starts a new PreferencesActivity instead of swapping the page, so the
      // started intent is checked and then opened for real.
      Intent next = Shadows.shadowOf(root.requireActivity()).getNextStartedActivity();
      assertEquals(res(R.integer.GENERAL), next.getIntExtra("mode", -1));
      assertTrue(open(next) instanceof GeneralSettingsFragment);
   }

   @Test
   public void aTapInTheSearchBoxMiddleOpensTheSettingsSearch() {
      PreferenceFragmentCompat root = open(modeIntent(res(R.integer.ROOT)));
      View box = root.requireActivity().findViewById(R.id.monet_search_box);
      int[] at = new int[2];
      box.getLocationInWindow(at);
      // Coordinates are window-relative: location plus half the size gives the centre. For a box
      // at (40, 200) sized 1000×120, the tap lands at (540, 260).
      float x = at[0] + box.getWidth() / 2f, y = at[1] + box.getHeight() / 2f;
      View window = root.requireActivity().getWindow().getDecorView();
      // DOWN then UP at one point, 50 ms apart, makes a tap rather than a drag. Both events go
      // through the decor view, so normal touch dispatch picks the target.
      window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
      window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
      // The tap's handling is posted, so the looper is idled before the started activity is read.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      Intent next = Shadows.shadowOf(root.requireActivity()).getNextStartedActivity();
      assertEquals(PreferencesSearchActivity.class.getName(), next.getComponent().getClassName());
      last.pause().stop().destroy();
   }

   /** A tap on the colour intensity thumb leaves the value where it is, and the stored intensity stays. */
   @Test
   public void tappingTheIntensityThumbKeepsTheIntensity() {
      PreferenceFragmentCompat page = open(modeIntent(res(R.integer.MONET_ADVANCED)));
      float before = SettingsSingleton.getCurrentSettings().monet_color_intensity;
      // Scrolls so the slider row is bound and on screen before its location is read.
      page.scrollToPreference("monet_color_intensity");
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      RangeSlider slider = page.requireActivity().findViewById(R.id.chroma);
      int[] at = new int[2];
      slider.getLocationInWindow(at);
      // x lands on the thumb: track start plus the share of the range the stored value covers,
      // times the track width. With range 0 to 2, value 1, padding 30 and width 900, x = left + 30
      // + 0.5 × 900 = left + 480.
      float x = at[0] + slider.getTrackSidePadding() + (before - slider.getValueFrom()) / (slider.getValueTo() - slider.getValueFrom()) * slider.getTrackWidth();
      float y = at[1] + slider.getHeight() / 2f;
      View window = page.requireActivity().getWindow().getDecorView();
      window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
      window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      // Reloading reads back what the tap stored, which must equal the earlier value within 0.001.
      SettingsReloader.reload(false);
      assertEquals(before, SettingsSingleton.getCurrentSettings().monet_color_intensity, 0.001f);
      last.pause().stop().destroy();
   }

   @Test
   public void settingsLinkOpensTheLinkedPage() {
      // The host part of the link holds "mode-key"; the page for that mode must open and contain
      // the preference with that key.
      Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sync-settings://" + res(R.integer.HISTORY) + "-history_mark_read"));
      link.setClass(RuntimeEnvironment.getApplication(), PreferencesActivity.class);
      PreferenceFragmentCompat page = open(link);
      assertTrue(page instanceof HistorySettingsFragment);
      assertNotNull(page.findPreference("history_mark_read"));
   }

   @Test
   public void aSwitchOnEachPageIsSavedAndReadBack() {
      // Each row holds a page mode, the key of a switch on that page, and the Settings field the
      // switch drives.
      Object[][] cases = {
            {R.integer.GENERAL, "exit_preference", (Function<SettingsSingleton.Settings, Boolean>) s -> s.exitConfirmation},
            {R.integer.HISTORY, "history_mark_read", (Function<SettingsSingleton.Settings, Boolean>) s -> s.markAsRead},
            {R.integer.ANALYTICS, "tracking_fabric", (Function<SettingsSingleton.Settings, Boolean>) s -> s.analyticsFabric},
            {R.integer.ANIMATIONS, "animate_transition_image", (Function<SettingsSingleton.Settings, Boolean>) s -> s.animateTransitionImage},
            {R.integer.COMMENT_VIEW_OPTIONS, "media_preview_thumbnail", (Function<SettingsSingleton.Settings, Boolean>) s -> s.commentMediaThumbnail},
            {R.integer.COMMENTS, "comments_collapse_all_default", (Function<SettingsSingleton.Settings, Boolean>) s -> s.commentsCollapseAllDefault},
            {R.integer.EXPERIMENTS, "enhanced_autoplay", (Function<SettingsSingleton.Settings, Boolean>) s -> s.enhancedAutoPlay},
            {R.integer.IMAGES, "save_folders_", (Function<SettingsSingleton.Settings, Boolean>) s -> s.subFolders},
            {R.integer.LINKS, "incognito_tabs", (Function<SettingsSingleton.Settings, Boolean>) s -> s.incognitoTabs},
            {R.integer.MONET_ADVANCED, "force_amoled", (Function<SettingsSingleton.Settings, Boolean>) s -> s.monetForceAmoled},
            {R.integer.POSTS, "posts_display_new", (Function<SettingsSingleton.Settings, Boolean>) s -> s.postsDisplayNew},
            {R.integer.SECURITY, "biometric_start", (Function<SettingsSingleton.Settings, Boolean>) s -> s.biometric_start},
            {R.integer.ULTRA, "ultra_rickroll", (Function<SettingsSingleton.Settings, Boolean>) s -> s.ultra_rickroll},
            {R.integer.TABLET, "tablet_mode", (Function<SettingsSingleton.Settings, Boolean>) s -> s.tabletMode},
      };
      // Failures are collected instead of thrown, so one run reports every broken page; each stack
      // trace is cut to 3000 characters.
      List<String> faults = new ArrayList<>();
      for (Object[] c : cases) {
         String key = (String) c[1];
         try {
            @SuppressWarnings("unchecked")
            Function<SettingsSingleton.Settings, Boolean> field = (Function<SettingsSingleton.Settings, Boolean>) c[2];
            PreferenceFragmentCompat page = open(modeIntent(res((Integer) c[0])));
            TwoStatePreference pref = page.findPreference(key);
            assertNotNull(key + " shown", pref);
            // The check expects the opposite of the shown state, so it holds whatever the stored
            // default is.
            boolean before = pref.isChecked();
            pref.performClick();
            // Reloading between the click and the read makes the singleton reflect storage rather
            // than an older copy.
            SettingsReloader.reload(false);
            assertEquals(key, !before, field.apply(SettingsSingleton.getInstance().getSettings()));
         } catch (Throwable t) {
            java.io.StringWriter w = new java.io.StringWriter();
            t.printStackTrace(new java.io.PrintWriter(w));
            faults.add(key + ": " + w.toString().substring(0, Math.min(3000, w.toString().length())));
         }
      }
      // The test passes only when no case failed; otherwise the message lists every failure,
      // separated by blank lines.
      assertTrue(String.join("\n\n", faults), faults.isEmpty());
   }

   /** The history page's row titled "Clear most visited subreddits" forgets the visit counts. */
   @Test
   public void clearMostVisitedRowForgetsTheVisitCounts() {
      // One visit gives one entry in the top list, so the clear must bring the count from 1 to 0.
      app.cache.TopSubredditHelper.addSubredditVisit(RuntimeEnvironment.getApplication(), "pics");
      assertEquals(1, app.cache.TopSubredditHelper.getTopSubreddits().length);
      PreferenceFragmentCompat page = open(modeIntent(res(R.integer.HISTORY)));
      page.scrollToPreference("search_clear");
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      // The row is tapped by its visible title, after scrolling makes sure it is laid out.
      ScreenTestBase.click(page.requireActivity().getWindow().getDecorView(), "Clear most visited subreddits");
      assertEquals(0, app.cache.TopSubredditHelper.getTopSubreddits().length);
      last.pause().stop().destroy();
   }

   /** A text property's "Select property" sheet opens the typeface sheet, drawn in the app's fonts; the pick is stored. */
   @Test
   public void typefaceSheetStoresThePickedFace() {
      PreferenceFragmentCompat page = open(modeIntent(res(R.integer.POST_VIEW_OPTIONS)));
      page.findPreference("slide_title").performClick();
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      // The typeface list opens from the property sheet, and the pick is stored as index 4 in
      // slide_font_title.
      ScreenTestBase.click(sheet(page), "Typeface");
      ScreenTestBase.click(sheet(page), "Roboto Slab");
      SettingsReloader.reload(false);
      assertEquals(4, SettingsSingleton.getCurrentSettings().slide_font_title);
      last.pause().stop().destroy();
   }

   private static View sheet(PreferenceFragmentCompat page) {
      // Preference dialogs are shown by the page's parent manager under the androidx preference
      // dialog tag.
      DialogFragment sheet = (DialogFragment) page.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
      return sheet.getDialog().getWindow().getDecorView();
   }

   @SuppressWarnings("unchecked")
   static <T extends Preference> T find(PreferenceGroup group, Class<T> type) {
      for (int i = 0; i < group.getPreferenceCount(); i++) {
         Preference p = group.getPreference(i);
         if (type.isInstance(p)) return (T) p;
         if (p instanceof PreferenceGroup) {
            T found = find((PreferenceGroup) p, type);
            if (found != null) return found;
         }
      }
      return null;
   }
}
