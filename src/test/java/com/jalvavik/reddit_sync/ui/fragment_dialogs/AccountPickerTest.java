package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.fragments.InboxTest;
import com.jalvavik.reddit_sync.ui.views.accounts.AccountRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import redditapi.RedditApiServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AccountPickerTest {
   private RedditApiServer server;

   @Before
   public void setUp() throws Exception {
      org.robolectric.shadows.ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A.241105.007/12470370:user/release-keys");
      server = RedditApiServer.start(0).useForApp();
   }

   @After
   public void tearDown() {
      server.stop();
   }

   @Test
   public void pickingAnotherAccountSwitchesTheSession() throws Exception {
      InboxTest.logIn("bob");
      InboxTest.logIn("alice");
      FragmentActivity activity = Robolectric.buildActivity(MessagingActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class)).setup().get();
      AccountPickerFragment.showDialog(activity.getSupportFragmentManager());
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      AccountPickerFragment picker = (AccountPickerFragment) activity.getSupportFragmentManager().findFragmentByTag(AccountPickerFragment.TAG);
      assertNotNull(picker);
      AccountRow bob = null;
      for (int i = 0; i < 50 && bob == null; i++) {
         Thread.sleep(100);
         Shadows.shadowOf(Looper.getMainLooper()).idle();
         for (int c = 0; c < picker.mAccountsWrapper.getChildCount(); c++) {
            View v = picker.mAccountsWrapper.getChildAt(c);
            if (v instanceof AccountRow && bottomsheet.SheetsTest.findText(v, "bob") != null) bob = (AccountRow) v;
         }
      }
      assertNotNull("other account listed", bob);
      bob.performClick();
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      assertEquals("bob", AccountSingleton.getInstance().getUsername());
   }
}
