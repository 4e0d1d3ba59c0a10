package com.jalvavik.reddit_sync.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import app.request.ScreenTestBase;

/** The full-screen viewer, opened by tapping a post's picture in the home feed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends ScreenTestBase {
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
      ImageView preview = feedImage(main, title);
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
}
