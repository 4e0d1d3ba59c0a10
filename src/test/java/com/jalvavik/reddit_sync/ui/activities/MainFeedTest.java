package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.request.ScreenTestBase;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MainFeedTest extends ScreenTestBase {
   @Test
   public void feedShowsTheSeedsPosts() throws Exception {
      String feed = feedShowing(Robolectric.buildActivity(MainActivity.class).setup().get(), "Sunset over the lake");
      assertTrue(feed, feed.contains("Sunset over the lake"));
   }
}
