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
      long end = System.currentTimeMillis() + 60000;
      while (!shows(list, "Sunset over the lake") && System.currentTimeMillis() < end) {
         Thread.sleep(100);
         ShadowLooper.idleMainLooper();
      }
      assertTrue(texts(list).toString(), shows(list, "Sunset over the lake"));
   }

   private static boolean shows(RecyclerView list, String title) {
      list.measure(0, 0);
      list.layout(0, 0, 1080, 20000);
      return texts(list).toString().contains(title);
   }

   private static StringBuilder texts(android.view.View v) {
      StringBuilder out = new StringBuilder();
      if (v instanceof android.widget.TextView) {
         out.append(((android.widget.TextView) v).getText()).append('|');
      } else if (v instanceof android.view.ViewGroup) {
         for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
         }
      }
      return out;
   }
}
