/*
 * Drives the Ultra and purchases settings pages under Robolectric and checks that each purchase or
 * restore action ends with an error message and no paid state. Each test clicks a preference row
 * found through row. answerOf then moves the looper until the named sheet has shown a toast and
 * left the fragment manager, and returns that toast's text. Setup builds the Ultra page and a
 * PlayServicesDevice before every test, and closeDevice closes the device after it. The third test
 * swaps the shared activity for a purchases page of its own.
 */
package app.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingIapItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.dialogs.RemoveAdsDialog;
import app.iap2.IapHelper;
import app.ultra.BillingErrorMessages;
import app.ultra.UltraHelper;

@RunWith(RobolectricTestRunner.class)
public class UltraPurchaseSheetsTest {
   /**
    * The activity whose fragment manager row and answerOf search; setup sets it, and the third
    * test replaces it.
    */
   private PreferencesActivity activity;
   private PlayServicesDevice device;

   @Before
   public void openUltraPage() throws Exception {
      // Firebase keeps its apps in static state that can outlive one test, and initializing the
      // default app a second time throws, so it is only created when none exists.
      if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
         FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
      }
      device = new PlayServicesDevice();
      // The "mode" extra carries the ULTRA resource integer, which tells PreferencesActivity which
      // settings page to show.
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class)
            .putExtra("mode", RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.ULTRA));
      activity = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
      // Idling runs the fragment transactions posted during setup, so the page fragment exists
      // before a test looks for its rows.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
   }

   @After
   public void closeDevice() throws Exception {
      device.close();
   }

   private View row(int id) {
      // The page sits two levels deep: a wrapper fragment in R.id.content, and the
      // PreferenceFragmentCompat in the wrapper's own child R.id.content.
      Fragment wrapper = activity.getSupportFragmentManager().findFragmentById(R.id.content);
      PreferenceFragmentCompat page = (PreferenceFragmentCompat) wrapper.getChildFragmentManager().findFragmentById(R.id.content);
      RecyclerView list = page.getListView();
      // The list is measured 1080 pixels wide with no height limit and laid out 5000 tall, which
      // binds rows that far down; a row below that height would not be found and the assertion
      // would fail.
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
      list.layout(0, 0, 1080, 5000);
      View v = list.findViewById(id);
      assertNotNull(v);
      return v;
   }

   /** Waits for the sheet's answer: a message, then the sheet closes (at frames' pace, after its animation). */
   private String answerOf(Class<?> sheet) {
      assertNotNull(sheet.getSimpleName() + " shown", activity.getSupportFragmentManager().findFragmentByTag(sheet.getSimpleName()));
      // The loop runs while no toast exists or the sheet is still attached, for at most 200
      // rounds. Each round sleeps 50 ms of real time and moves the looper clock 300 ms, so the
      // wait is bounded at about 10 s of real time and 60 s of looper time.
      for (int i = 0; i < 200 && (ShadowToast.getLatestToast() == null
            || activity.getSupportFragmentManager().findFragmentByTag(sheet.getSimpleName()) != null); i++) {
         try {
            Thread.sleep(50);
         } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; the loop carries on, but the
            // thread stays marked as interrupted.
            Thread.currentThread().interrupt();
         }
         ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
      }
      assertNull(sheet.getSimpleName() + " closed", activity.getSupportFragmentManager().findFragmentByTag(sheet.getSimpleName()));
      return ShadowToast.getTextOfLatestToast();
   }

   @Test
   public void subscribeEndsUnpaid() {
      // Shown once Play has priced the plans; its click is the same either way
      row(R.id.ultra_subscribe).performClick();
      // Runs the pending show transaction, so the sheet is attached before answerOf asserts that
      // it is present.
      activity.getSupportFragmentManager().executePendingTransactions();
      // Play services handed out a token, so the lookup went on to "addFcmIdCallable", which answers unpaid
      assertEquals(BillingErrorMessages.getErrorMessage(BillingErrorMessages.LOOKUP_FAILED), answerOf(LookupIdSheet.class));
      // The token the device handed out must be the one Firebase reports, which shows the lookup
      // used this device's token.
      assertNotNull(device.lastToken);
      assertEquals(device.lastToken, FirebaseInstanceId.getInstance().getToken());
      assertFalse(UltraHelper.isUltra());
   }

   @Test
   public void restoreEndsUnpaid() {
      row(R.id.ultra_restore).performClick();
      activity.getSupportFragmentManager().executePendingTransactions();
      // Past the token, the billing library answers: no Play Store billing here
      assertEquals("Could not connect to Google Play", answerOf(PurchaseRestoreSheet.class));
      assertFalse(UltraHelper.isUltra());
   }

   @Test
   public void removeAdsRestoreStaysAfterThePurchaseQueryAndEndsUnpaid() {
      // The page's logo pulses without end: frames come at a device's pace
      ShadowChoreographer.setPaused(true);
      // With the choreographer paused, a frame only comes when the looper clock moves 16 ms, so
      // each timed idle runs a bounded number of frames.
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
      // The test builds its own page in PURCHASES mode and keeps the controller for teardown;
      // activity now points at it, so row and answerOf search the new page.
      ActivityController<PreferencesActivity> page = Robolectric.buildActivity(PreferencesActivity.class,
            new Intent(activity, PreferencesActivity.class).putExtra("mode", activity.getResources().getInteger(R.integer.PURCHASES))).setup();
      activity = page.get();
      // The purchase list answers after the page's first layout
      ViewGroup purchases = null;
      // Polls up to 50 times, moving the clock 100 ms each round, until the first child of the
      // restore list is an item view. The layout is looked up anew each round because it may not
      // exist before the first layout.
      for (int i = 0; i < 50 && (purchases == null || !(purchases.getChildAt(0) instanceof OnboardingIapItemView)); i++) {
         ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
         purchases = activity.findViewById(R.id.restore_linear_layout);
      }
      assertTrue(purchases.getChildAt(0) instanceof OnboardingIapItemView);
      row(R.id.restore).performClick();
      activity.getSupportFragmentManager().executePendingTransactions();
      // This restore reports through RemoveAdsDialog, whose message carries the number 19; the
      // Ultra restore sheet's message has no number.
      assertEquals("Could not connect to Google Play (19)", answerOf(RemoveAdsDialog.class));
      assertFalse(IapHelper.isAdsRemoved(activity));
      // Tears down the extra activity, so its pulsing logo keeps no frames running into later
      // tests.
      page.pause().stop().destroy();
   }
}
