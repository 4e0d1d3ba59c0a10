package com.jalvavik.reddit_sync.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;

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
import org.robolectric.shadows.ShadowLooper;

import redditapi.RedditApiServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImagePostTest {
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

   /** The image post's picture, served by the replacement through the API setting, shows in the feed. */
   @Test
   public void imagePostShowsItsPictureInTheFeed() throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      RecyclerView list = main.findViewById(R.id.recyclerView);
      ImageView preview = await(() -> {
         list.measure(0, 0);
         list.layout(0, 0, 1080, 20000);
         View holder = holderOf(list, "Sunset over the lake");
         ImageView image = holder == null ? null : holder.findViewById(R.id.image);
         return image != null && bitmap(image.getDrawable()) != null ? image : null;
      });
      // The seed's sunset.jpg (64 by 36) as the feed scales it.
      Bitmap shown = bitmap(preview.getDrawable());
      assertTrue(shown.getWidth() + "x" + shown.getHeight(), Math.abs(shown.getWidth() * 36 - shown.getHeight() * 64) <= 64);
   }

   private static <T> T await(Supplier<T> what) throws InterruptedException {
      long end = System.currentTimeMillis() + 30000;
      T value = null;
      while (value == null && System.currentTimeMillis() < end) {
         Thread.sleep(100);
         ShadowLooper.idleMainLooper();
         value = what.get();
      }
      assertNotNull(value);
      return value;
   }

   static Bitmap bitmap(Drawable d) {
      if (d instanceof LayerDrawable && ((LayerDrawable) d).getNumberOfLayers() > 0) {
         return bitmap(((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1));
      }
      return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > 24 ? ((BitmapDrawable) d).getBitmap() : null;
   }

   private static View holderOf(RecyclerView list, String title) {
      for (int i = 0; i < list.getChildCount(); i++) {
         if (hasText(list.getChildAt(i), title)) {
            return list.getChildAt(i);
         }
      }
      return null;
   }

   private static boolean hasText(View v, String text) {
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
