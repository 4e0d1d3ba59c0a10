/*
 * Checks under Robolectric that a boolean saved through the settings singleton changes link
 * routing once the settings are reloaded. With YouTube embedding on, a video link starts the
 * in-app video screen. After the setting is saved as off and reloaded, the same link becomes a
 * plain view intent that carries the URL.
 */
package com.jalvavik.reddit_sync.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.jalvavik.reddit_sync.ui.activities.CustomYouTubeVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.link.LinkOpener;

@RunWith(RobolectricTestRunner.class)
public class SettingsSingletonTest {
   private static final String VIDEO = "https://www.youtube.com/watch?v=abcdefghijk";

   private static Intent openVideo() {
      Application app = RuntimeEnvironment.getApplication();
      LinkOpener.open(app, VIDEO);
      // Reads the next activity the shadowed application was asked to start, so each open here is
      // paired with one read.
      return Shadows.shadowOf(app).getNextStartedActivity();
   }

   @Test
   public void aSavedSettingReachesTheLinkRouterAfterReload() {
      SettingsSingleton.getInstance().reload();
      assertTrue(SettingsSingleton.getCurrentSettings().embedYouTube);
      assertEquals(CustomYouTubeVideoActivity.class.getName(), openVideo().getComponent().getClassName());

      SettingsSingleton.getInstance().saveBoolean("youtubeembed_preference", false);
      SettingsSingleton.getInstance().reload();

      assertFalse(SettingsSingleton.getCurrentSettings().embedYouTube);
      Intent external = openVideo();
      assertEquals(Intent.ACTION_VIEW, external.getAction());
      assertEquals(VIDEO, external.getDataString());

      // Turns embedding back on, so later tests that share the singleton start from the state the
      // first assertion expects.
      SettingsSingleton.getInstance().setEmbedYouTube(true);
   }
}
