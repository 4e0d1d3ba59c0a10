package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.drawer.SyncDrawerLayout;

import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.request.ScreenTestBase;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MainFeedTest extends ScreenTestBase {
   /** Sets the header type and the drawer the way the onboarding pages' chips do. */
   private static void header(boolean expanded, boolean drawer) {
      SettingsSingleton.getCurrentSettings().toolbarExpanded = expanded;
      SettingsSingleton.getInstance().saveBoolean("toolbar_expanded", expanded);
      SettingsSingleton.getCurrentSettings().useDrawer = drawer;
      SettingsSingleton.getInstance().saveBoolean("use_drawer", drawer);
   }

   @After
   public void expandedHeader() {
      header(true, false);
   }

   @Test
   public void feedShowsTheSeedsPosts() throws Exception {
      logout();
      ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
      String feed = feedShowing(screen.get(), "Sunset over the lake");
      assertTrue(feed, feed.contains("Sunset over the lake"));
      // The logged-out user's avatar in the toolbar draws the default avatar the API replacement serves
      Toolbar toolbar = screen.get().findViewById(R.id.toolbar);
      await(() -> IntStream.range(0, toolbar.getChildCount()).mapToObj(toolbar::getChildAt)
            .filter(v -> v instanceof SubView && ((SubView) v).getDrawable() != null).findFirst().orElse(null));
      screen.pause().stop().destroy();
   }

   /** The compact header hides the large header only: the toolbar's search and drawer button stay. */
   @Test
   public void compactHeaderKeepsTheToolbar() throws Exception {
      header(false, true);
      ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
      MainActivity main = screen.get();
      Toolbar toolbar = main.findViewById(R.id.toolbar);
      View search = toolbar.findViewById(R.id.menu_search);
      assertTrue("toolbar shown", toolbar.isShown() && toolbar.getHeight() > 0 && search.isShown());
      search.performClick();
      ShadowLooper.idleMainLooper();
      assertNotNull(main.getSupportFragmentManager().findFragmentByTag("SubredditsBottomSheetFragment"));

      for (int i = 0; i < toolbar.getChildCount(); i++) {
         if (toolbar.getChildAt(i) instanceof ImageButton) {
            toolbar.getChildAt(i).performClick();
         }
      }
      SyncDrawerLayout drawer = main.findViewById(R.id.drawer);
      await(() -> {
         drawer.computeScroll();
         return drawer.isStartDrawerOpen() ? drawer : null;
      });
      // The search sheet and the feed leave the app's event bus, as on leaving the screen
      screen.pause().stop().destroy();
   }
}
