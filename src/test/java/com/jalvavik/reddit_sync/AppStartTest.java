package com.jalvavik.reddit_sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.jalvavik.reddit_sync.ui.activities.HomeActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import app.util.AccountPreferences;

// Real text measurement: the feed's text views hand precomputed text to the platform.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
   @Before
   public void startFirebase() {
      // A device creates the manifest's FirebaseInitProvider when the process starts; Robolectric
      // creates providers only when they are first asked for.
      FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
      // A device build, so the screens take their users' path (the feed asks the network).
      ShadowBuild.setFingerprint("device");
   }

   @Test
   public void homeOpensTheMainScreen() {
      // A returning user: onboarding was shown on the first start.
      AccountPreferences.getGenericPreferencesFor("HomeActivity").edit().putBoolean("show___onboarding", false).apply();
      // HomeActivity keeps its splash drawn until it hands off, and the system finishes it (noHistory)
      // once the next screen covers it, so its window is never shown here.
      ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create().start().resume();
      Intent next = Shadows.shadowOf(home.get()).getNextStartedActivity();
      home.pause().stop().destroy();
      assertNotNull(next);
      assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
      ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
      assertNotNull(main.get().findViewById(R.id.content_wrapper));
   }
}
