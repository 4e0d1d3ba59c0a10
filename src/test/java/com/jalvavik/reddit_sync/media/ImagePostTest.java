package com.jalvavik.reddit_sync.media;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.request.ScreenTestBase;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImagePostTest extends ScreenTestBase {
   /** The image post's picture, served by the replacement through the API setting, shows in the feed. */
   @Test
   public void imagePostShowsItsPictureInTheFeed() throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      ImageView preview = feedImage(main, "Sunset over the lake");
      // The seed's sunset.jpg (64 by 36) as the feed scales it.
      Bitmap shown = bitmap(preview.getDrawable());
      assertTrue(shown.getWidth() + "x" + shown.getHeight(), Math.abs(shown.getWidth() * 36 - shown.getHeight() * 64) <= 64);
   }
}
