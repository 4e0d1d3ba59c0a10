package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.drawer.SyncDrawerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import ads.NativeAdAdapter;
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

   /** The feed's rows from the top down: each post's title, "ad" for an ad row. */
   private static List<String> rows(RecyclerView list) {
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, 20000);
      return IntStream.range(0, list.getChildCount()).mapToObj(list::getChildAt)
            .sorted(Comparator.comparingInt(View::getTop))
            .map(v -> v instanceof TextView ? ((TextView) v).getText().toString() : "ad")
            .collect(Collectors.toList());
   }

   /** The posts with the ad rows where the slides view puts them: rows 3, 22 and 44 here. */
   private static List<String> withAds(List<String> posts) {
      List<String> rows = new ArrayList<>(posts);
      for (int at : new int[] {3, 22, 44}) {
         if (at < rows.size()) rows.add(at, "ad");
      }
      return rows;
   }

   /** With ads between the posts, taking posts out moves the right rows. */
   @Test
   public void adFeedFollowsTheWrappedList() throws Exception {
      List<String> posts = IntStream.range(0, 30).mapToObj(i -> "Post " + i).collect(Collectors.toCollection(ArrayList::new));
      RecyclerView.Adapter<RecyclerView.ViewHolder> feed = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
         @Override
         public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
         }

         @Override
         public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(posts.get(position));
         }

         @Override
         public int getItemCount() {
            return posts.size();
         }

         @Override
         public long getItemId(int position) {
            return posts.get(position).hashCode();
         }
      };
      feed.setHasStableIds(true);
      ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
      RecyclerView list = new RecyclerView(screen.get());
      list.setLayoutManager(new LinearLayoutManager(screen.get()));
      // The slides view (5) has an ad after the third post and after the 21st
      list.setAdapter(NativeAdAdapter.AdAdapterFactory.create(feed).createAdapter(screen.get(), 5));
      screen.get().setContentView(list);
      rows(list);

      // While it fades out, the row taken out is the post's own
      posts.remove(25);
      feed.notifyItemRemoved(25);
      List<String> leaving = new ArrayList<>(rows(list));
      withAds(posts).forEach(leaving::remove);
      assertEquals(Collections.singletonList("Post 25"), leaving);
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      assertEquals(withAds(posts), rows(list));

      // Posts taken from the top, down to fewer than the second ad needs
      while (posts.size() > 21) {
         posts.remove(0);
         feed.notifyItemRemoved(0);
         rows(list);
      }
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      assertEquals(withAds(posts), rows(list));
      screen.pause().stop().destroy();
   }
}
