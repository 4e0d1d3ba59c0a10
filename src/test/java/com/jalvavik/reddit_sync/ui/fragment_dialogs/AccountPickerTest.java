package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.views.accounts.AccountRow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.request.ApiTestBase;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AccountPickerTest extends ApiTestBase {
   @Test
   public void pickingAnotherAccountSwitchesTheSession() throws Exception {
      login("bob");
      login("alice");
      FragmentActivity activity = Robolectric.buildActivity(MessagingActivity.class,
            new Intent(context, MessagingActivity.class)).setup().get();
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
