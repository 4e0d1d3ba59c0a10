/*
 * Checks the main screen's drawer for alice. openMain switches the settings to drawer navigation,
 * resets WorkManager's delegate, logs in and builds MainActivity, then waits until the drawer list
 * shows gifs. One test clicks the toolbar's image buttons and steps the looper until the drawer is
 * open with three subscriptions. The other taps pics and waits for the end drawer to unlock and
 * show its description. Teardown destroys the activity, restores bottom navigation and clears the
 * delegate again, so the next test starts from the same state.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.views.drawer.SyncDrawerLayout;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.request.ApiTestBase;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerNavigationTest extends ApiTestBase {
   /**
    * Set by openMain, which each test here calls before teardown uses it.
    */
   private ActivityController<MainActivity> screen;

   /** Sets the navigation the way the onboarding page's chips do. */
   private static void navigation(boolean drawer, boolean bottom) {
      // Both the live settings object and the stored value are written, so code reading either one
      // sees the same choice.
      SettingsSingleton.getCurrentSettings().useDrawer = drawer;
      SettingsSingleton.getInstance().saveBoolean("use_drawer", drawer);
      SettingsSingleton.getCurrentSettings().navigationBottom = bottom;
      SettingsSingleton.getInstance().saveBoolean("navigation_bottom", bottom);
   }

   @After
   public void bottomNavigation() {
      // Its fragments leave the app's event bus, as on leaving the screen
      screen.pause().stop().destroy();
      navigation(false, true);
      WorkManagerImpl.setDelegate(null);
   }

   /** alice's main screen with the drawer, once the drawer lists her synced subscriptions. */
   private MainActivity openMain() {
      // initializeApp runs only when no Firebase app exists yet, because initializing the default
      // app a second time in one process throws.
      if (FirebaseApp.getApps(context).isEmpty()) {
         FirebaseApp.initializeApp(context);
      }
      // The start's subscription sync runs on this application's WorkManager, not an earlier test's
      WorkManagerImpl.setDelegate(null);
      login("alice");
      navigation(true, false);
      screen = Robolectric.buildActivity(MainActivity.class).setup();
      MainActivity main = screen.get();
      RecyclerView list = main.findViewById(R.id.fragment_drawer_recyclerview);
      // The bars make this match a whole TextView's text: texts() ends each one with a bar and
      // shown() adds a leading one, so a longer label containing gifs would not match.
      waitFor("the synced subscriptions", () -> shown(list).contains("|gifs|"));
      return main;
   }

   @Test
   public void drawerOpensWithTheSubscriptions() {
      MainActivity main = openMain();
      SyncDrawerLayout drawer = main.findViewById(R.id.drawer);
      RecyclerView list = main.findViewById(R.id.fragment_drawer_recyclerview);

      // The toolbar's navigation button opens the drawer
      Toolbar toolbar = main.findViewById(R.id.toolbar);
      // Every ImageButton child is clicked, because the navigation button is found by type, not by
      // id.
      for (int i = 0; i < toolbar.getChildCount(); i++) {
         if (toolbar.getChildAt(i) instanceof ImageButton) {
            toolbar.getChildAt(i).performClick();
         }
      }
      waitFor("the open drawer listing alice's subscriptions", () -> {
         // The slide moves on each frame a device draws
         ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
         // computeScroll advances the drawer's settle step; without it the slide would not move on
         // between looper steps and the drawer would never report open.
         drawer.computeScroll();
         String shown = shown(list);
         // All three names must be present in the same poll as the open state.
         return drawer.isStartDrawerOpen() && shown.contains("|androiddev|") && shown.contains("|pics|") && shown.contains("|gifs|");
      });
   }

   /** A subreddit picked in the drawer gets its about page in the end drawer, which it unlocks. */
   @Test
   public void subredditAboutFillsTheEndDrawer() {
      MainActivity main = openMain();
      View pics = find(main.findViewById(R.id.fragment_drawer_recyclerview), "pics");
      while (!pics.isClickable()) pics = (View) pics.getParent();
      pics.performClick();
      SyncDrawerLayout drawer = main.findViewById(R.id.drawer);
      // Both conditions are checked in one poll, so the wait ends only when the end drawer is
      // unlocked and end_panel's text holds the description.
      waitFor("r/pics's about page", () -> drawer.getDrawerLockMode(GravityCompat.END) == DrawerLayout.LOCK_MODE_UNLOCKED
            && texts(main.findViewById(R.id.end_panel)).contains("Pictures and photographs."));
   }


   private static String shown(RecyclerView list) {
      // A height spec of 0 is UNSPECIFIED, and the 20000-pixel layout lets the list bind rows far
      // past one screen, so the text covers the whole list.
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
      list.layout(0, 0, 1080, 20000);
      return "|" + texts(list);
   }

   /**
    * Depth-first text of a view tree. Each TextView gives its text followed by a bar, and other
    * views that are not groups give an empty string. For example, a group holding TextViews pics
    * and gifs gives pics|gifs|, which shown() turns into |pics|gifs|.
    */
   private static String texts(View v) {
      if (v instanceof TextView) {
         return ((TextView) v).getText() + "|";
      }
      StringBuilder out = new StringBuilder();
      // The instanceof test in the loop condition stops leaf views after zero rounds.
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
         out.append(texts(((ViewGroup) v).getChildAt(i)));
      }
      return out.toString();
   }
}
