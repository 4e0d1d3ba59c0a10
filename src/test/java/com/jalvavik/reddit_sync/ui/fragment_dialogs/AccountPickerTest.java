/*
 * Checks account switching and what the account picker and the actions sheet show, on a
 * phone-sized screen set by the Config qualifiers. The switch test saves two logins and gives the
 * current one a view mode and a keyword filter. It then picks the other account in the picker
 * shown over the inbox and follows the started intents from HomeActivity to MainActivity, showing
 * that the new session has neither setting. The other tests check which rows and buttons a
 * non-moderator sees, and the toast a Toggle account tile shows when no account is saved.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.activities.HomeActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.viewholders.posts.compact.CompactHolder;
import com.jalvavik.reddit_sync.ui.views.accounts.AccountRow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.cache.ModeratedSubredditManager;
import app.request.ScreenTestBase;
import app.util.AccountPreferences;
import app.util.ActionsManager;
import app.util.FilterManager;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AccountPickerTest extends ScreenTestBase {
   @Test
   public void pickingAnotherAccountSwitchesTheSession() throws Exception {
      // Both logins are kept; the second one, alice, is the current session when the picker opens.
      login("bob");
      login("alice");
      // alice's own view type and keyword filter, kept in her preferences
      UiModeSingleton.getInstance().saveMode(1);
      FilterManager.getInstance().addFilter(FilterManager.FILTER_KEYWORD, "sunset");
      FragmentActivity activity = Robolectric.buildActivity(MessagingActivity.class,
            new Intent(context, MessagingActivity.class)).setup().get();
      // Idling the main looper lets the dialog's transaction commit, so that findFragmentByTag can
      // return it.
      AccountPickerFragment.showDialog(activity.getSupportFragmentManager());
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      AccountPickerFragment picker = (AccountPickerFragment) activity.getSupportFragmentManager().findFragmentByTag(AccountPickerFragment.TAG);
      assertNotNull(picker);
      AccountRow bob = null;
      // Rows may appear only after work off the main thread. The loop polls up to 50 times at 100
      // ms, about five seconds, and idles the looper each round to run what was posted.
      for (int i = 0; i < 50 && bob == null; i++) {
         Thread.sleep(100);
         Shadows.shadowOf(Looper.getMainLooper()).idle();
         for (int c = 0; c < picker.mAccountsWrapper.getChildCount(); c++) {
            View v = picker.mAccountsWrapper.getChildAt(c);
            // Only an AccountRow that holds the text bob counts, not any other child of the
            // wrapper.
            if (v instanceof AccountRow && bottomsheet.SheetsTest.findText(v, "bob") != null) bob = (AccountRow) v;
         }
      }
      assertNotNull("other account listed", bob);
      bob.performClick();
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      assertEquals("bob", AccountSingleton.getInstance().getUsername());

      // The app starts over from its launch screen, as a returning user's does
      AccountPreferences.getGenericPreferencesFor("HomeActivity").edit().putBoolean("show___onboarding", false).apply();
      Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
      // HomeActivity is only taken through create, start and resume; what matters is the intent it
      // starts.
      Intent next = Shadows.shadowOf(Robolectric.buildActivity(HomeActivity.class, home).create().start().resume().get()).getNextStartedActivity();
      ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, next).setup();
      MainActivity main = started.get();
      String feed = feedShowing(main, "Sunset over the lake");
      // The feed text is the message. Bob's feed must show the post that alice's "sunset" keyword
      // filter would hide.
      assertTrue(feed, feed.contains("Sunset over the lake"));
      RecyclerView list = main.findViewById(R.id.recyclerView);
      // The first row is not a CompactHolder, which shows that alice's saved view mode did not
      // carry over to bob.
      assertFalse(list.getChildViewHolder(list.getChildAt(0)) instanceof CompactHolder);
      // Its fragments leave the app's event bus, as on leaving the screen
      started.pause().stop().destroy();
   }

   @Test
   public void aNonModeratorSeesRemoveButtonsAndNoModQueue() {
      login("bob");
      // bob's stored list of moderated subreddits, as an account switch loads it
      ModeratedSubredditManager.getInstance().loadModerated();
      ActivityController<MessagingActivity> host = Robolectric.buildActivity(MessagingActivity.class,
            new Intent(context, MessagingActivity.class)).setup();
      AccountPickerFragment.showDialog(host.get().getSupportFragmentManager());
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      AccountPickerFragment picker = (AccountPickerFragment) host.get().getSupportFragmentManager().findFragmentByTag(AccountPickerFragment.TAG);
      assertFalse("no Mod queue", picker.mModRow.isShown());
      // The remove button must be shown and must also hold a drawable, so an empty image view
      // fails.
      assertTrue("remove button drawn", picker.mRemoveButton.isShown() && picker.mRemoveButton.getDrawable() != null);
      assertFalse("no more button on a plain row", picker.mSettingsRow.findViewById(R.id.more).isShown());
      host.pause().stop().destroy();
   }

   /** Logged out with no saved account, the actions sheet's Toggle account tile says that two accounts are needed. */
   @Test
   public void toggleAccountTileWithNoSavedAccountAsksForTwo() throws Exception {
      logout();
      // What the sheet's "Action visibility" menu does for Toggle account
      SettingsSingleton.getCurrentSettings().actionsToggleAccount = true;
      ActionsManager.getInstance().addAllActions();
      ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
      try {
         ActionsBottomSheetFragment.show(main.get());
         // The tile's label contains a line break, so the text matched must contain it too.
         click(sheetView(main.get(), "ActionsBottomSheetFragment"), "Toggle\naccount");
         assertEquals("You need two accounts to toggle!", await(ShadowToast::getTextOfLatestToast));
      } finally {
         // The finally block turns the setting off and rebuilds the actions even when an assertion
         // fails, so later tests start with the tile hidden.
         SettingsSingleton.getCurrentSettings().actionsToggleAccount = false;
         ActionsManager.getInstance().addAllActions();
         main.pause().stop().destroy();
      }
   }
}
