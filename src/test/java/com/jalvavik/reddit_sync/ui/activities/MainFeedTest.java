package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.jalvavik.reddit_sync.R;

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
public class MainFeedTest {
   private RedditApiServer server;

   @Before
   public void setUp() throws Exception {
      server = RedditApiServer.start(0).useForApp();
      // The process-start FirebaseInitProvider, and a device build so the feed asks the network.
      FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
      ShadowBuild.setFingerprint("device");
   }

   @After
   public void tearDown() {
      server.stop();
   }

   @Test
   public void feedShowsTheSeedsPosts() throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      RecyclerView list = main.findViewById(R.id.recyclerView);
      // Volley answers on its own threads and delivers on the main looper.
      long end = System.currentTimeMillis() + 20000;
      while ((list.getAdapter() == null || list.getAdapter().getItemCount() < 2) && System.currentTimeMillis() < end) {
         Thread.sleep(100);
         ShadowLooper.idleMainLooper();
      }
      assertTrue(list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
   }
}
