package com.jalvavik.reddit_sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.jalvavik.reddit_sync.ui.activities.HomeActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.OnboardingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.util.AccountPreferences;
import redditapi.RedditApiServer;

/**
 * The app's start, as a user starts it: the API replacement runs in-process, a device build, the
 * launcher's HomeActivity, then the screen it hands to until the home feed shows the seed's posts.
 * Writes that screen to target/app-start.png. Run it with `mvn -B test -Dtest=AppStartTest`.
 */
// Real text measurement and drawing, on a phone's screen.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
   private RedditApiServer server;

   @Before
   public void startFirebase() throws Exception {
      server = RedditApiServer.start(0).useForApp();
      // A device creates the manifest's FirebaseInitProvider when the process starts; Robolectric
      // creates providers only when they are first asked for.
      FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
      // A device build, so the screens take their users' path (the feed asks the network).
      ShadowBuild.setFingerprint("device");
      // Frames at a device's pace, so the feed's progress bars don't redraw without end.
      ShadowChoreographer.setPaused(true);
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
   }

   @After
   public void stopServer() {
      server.stop();
   }

   @Test
   public void homeOpensTheMainScreen() throws Exception {
      // A first start: HomeActivity opens onboarding once, and the user pages through it with Next.
      AccountPreferences.getGenericPreferencesFor("HomeActivity").edit().remove("show___onboarding").apply();
      Intent next = startHome();
      assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
      ActivityController<OnboardingActivity> onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup();
      for (int i = 0; i < 20 && (next = Shadows.shadowOf(onboarding.get()).getNextStartedActivity()) == null; i++) {
         onboarding.get().findViewById(R.id.next).performClick();
         ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
      }
      onboarding.pause().stop().destroy();
      assertNotNull(next);
      assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
      ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
      assertNotNull(main.get().findViewById(R.id.content_wrapper));

      // Volley answers on its own threads and delivers on the main looper.
      View screen = main.get().getWindow().getDecorView();
      long end = System.currentTimeMillis() + 30000;
      while (!texts(screen).contains("Sunset over the lake") && System.currentTimeMillis() < end) {
         Thread.sleep(20);
         ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      }
      // A second of clock lets the list's item animations finish.
      for (int i = 0; i < 20; i++) {
         ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      }
      assertTrue(texts(screen), texts(screen).contains("Sunset over the lake"));

      Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(shot));
      try (OutputStream out = new FileOutputStream(new File("target", "app-start.png"))) {
         shot.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      main.pause().stop().destroy();

      // A returning user: onboarding was shown on the first start.
      next = startHome();
      assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
   }

   /** The launcher's start of HomeActivity; the Intent of the screen it hands to. */
   private static Intent startHome() {
      // HomeActivity keeps its splash drawn until it hands off, and the system finishes it (noHistory)
      // once the next screen covers it, so its window is never shown here.
      ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create().start().resume();
      Intent next = Shadows.shadowOf(home.get()).getNextStartedActivity();
      home.pause().stop().destroy();
      assertNotNull(next);
      return next;
   }

   private static String texts(View v) {
      StringBuilder out = new StringBuilder();
      if (v instanceof TextView && v.isShown()) {
         out.append(((TextView) v).getText()).append('|');
      } else if (v instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
         }
      }
      return out.toString();
   }
}
