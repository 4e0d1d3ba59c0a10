package com.jalvavik.reddit_sync.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.firebase.FirebaseApp;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import redditapi.RedditApiServer;

/** The full-screen viewer, opened by tapping a post's picture in the home feed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
   private RedditApiServer server;

   @Before
   public void setUp() throws Exception {
      server = RedditApiServer.start(0).useForApp();
      FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
      ShadowBuild.setFingerprint("device");
   }

   @After
   public void tearDown() {
      server.stop();
   }

   /** The sunset post opens in the single-image viewer, whose zoomable view shows sunset.jpg (64 by 36). */
   @Test
   public void viewerShowsThePicture() throws Exception {
      Activity viewer = openFromFeed("Sunset over the lake", SingleImageActivity.class);
      SubsamplingScaleImageView zoom = await(() -> shown(viewer.getWindow().getDecorView()));
      assertEquals("64x36", zoom.getSWidth() + "x" + zoom.getSHeight());
   }

   /** The gallery post opens the album viewer; each page shows its own picture as the user swipes on. */
   @Test
   public void galleryPagesThroughItsImages() throws Exception {
      FragmentActivity viewer = (FragmentActivity) openFromFeed("Three photos from my trip", MultiImageActivity.class);
      ViewPager pager = await(() -> {
         ViewPager p = viewer.findViewById(R.id.fragment_multi_image_pager);
         return p.getAdapter() != null ? p : null;
      });
      String[] sizes = {"40x30", "40x22", "30x30"};
      for (int page = 0; page < sizes.length; page++) {
         pager.setCurrentItem(page);
         String tag = "android:switcher:" + pager.getId() + ":" + page;
         SubsamplingScaleImageView zoom = await(() -> {
            androidx.fragment.app.Fragment f = viewer.getSupportFragmentManager().findFragmentByTag(tag);
            return f == null || f.getView() == null ? null : shown(f.getView());
         });
         assertEquals(sizes[page], zoom.getSWidth() + "x" + zoom.getSHeight());
      }
   }

   /** Taps the post's picture in the home feed and starts the screen it asks for. */
   static Activity openFromFeed(String title, Class<? extends Activity> expected) throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      RecyclerView list = main.findViewById(R.id.recyclerView);
      ImageView preview = await(() -> {
         list.measure(0, 0);
         list.layout(0, 0, 1080, 20000);
         View holder = holderOf(list, title);
         ImageView image = holder == null ? null : holder.findViewById(R.id.image);
         return image != null && ImagePostTest.bitmap(image.getDrawable()) != null ? image : null;
      });
      preview.performClick();
      Intent opened = shadowOf(main).getNextStartedActivity();
      assertEquals(expected.getName(), opened.getComponent().getClassName());
      ShadowChoreographer.setPaused(true);
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
      return Robolectric.buildActivity(expected, opened).setup().get();
   }

   /** The zoomable view under root once it is drawn (as the display would) with its picture ready. */
   static SubsamplingScaleImageView shown(View root) {
      SubsamplingScaleImageView view = find(root);
      if (view != null && view.getWidth() > 0) {
         view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
      }
      return view != null && view.isReady() && ((View) view.getParent()).getAlpha() == 1f ? view : null;
   }

   private static SubsamplingScaleImageView find(View v) {
      if (v instanceof SubsamplingScaleImageView) {
         return (SubsamplingScaleImageView) v;
      }
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
         SubsamplingScaleImageView found = find(((ViewGroup) v).getChildAt(i));
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   static <T> T await(Supplier<T> what) throws InterruptedException {
      long end = System.currentTimeMillis() + 30000;
      T value = null;
      while (value == null && System.currentTimeMillis() < end) {
         Thread.sleep(100);
         ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
         value = what.get();
      }
      assertNotNull(value);
      return value;
   }

   private static View holderOf(RecyclerView list, String title) {
      for (int i = 0; i < list.getChildCount(); i++) {
         if (hasText(list.getChildAt(i), title)) {
            return list.getChildAt(i);
         }
      }
      return null;
   }

   static boolean hasText(View v, String text) {
      if (v instanceof TextView) {
         return text.contentEquals(((TextView) v).getText());
      }
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
         if (hasText(((ViewGroup) v).getChildAt(i), text)) {
            return true;
         }
      }
      return false;
   }
}
