/*
 * Checks that PositionCache hands a saved comments position back once and then forgets it. With
 * the comments_remember_pos setting off, saving stores nothing.
 */
package app.comments.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionCacheTest {
   @Test
   public void aSavedCommentsPositionIsRestoredOnceAndOnlyWhileRememberingIsOn() {
      SettingsSingleton.getInstance().reload();
      Bundle position = new Bundle();
      PositionCache.saveState("p1", position);
      assertTrue(PositionCache.hasState("p1"));
      assertEquals(position, PositionCache.loadState("p1"));
      // A second load returns null, because the first load used up the saved state.
      assertNull(PositionCache.loadState("p1"));

      SettingsSingleton.getInstance().saveBoolean("comments_remember_pos", false);
      SettingsSingleton.getInstance().reload();
      PositionCache.saveState("p2", position);
      assertFalse(PositionCache.hasState("p2"));
      assertNull(PositionCache.loadState("p2"));

      // Turns the setting back on and reloads it, so the singleton does not keep it off after this
      // test.
      SettingsSingleton.getInstance().saveBoolean("comments_remember_pos", true);
      SettingsSingleton.getInstance().reload();
   }
}
