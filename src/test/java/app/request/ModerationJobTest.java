/*
 * Opens the ban screen for dave in r/androiddev as alice, fills its three text fields found by
 * their hints and submits from the toolbar menu. It then waits until the test server has stored
 * the ban. The assertions check that the message, the note and the duration each reached their own
 * field of the stored ban.
 */
package app.request;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BanActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/** A moderator bans a user from the ban screen. */
public class ModerationJobTest extends ApiTestBase {

   @Test
   public void banSendsEachTextWhereItBelongs() throws Exception {
      // The progress dialog's spinner redraws without end: frames come at a device's pace
      ShadowChoreographer.setPaused(true);
      // With the choreographer paused and a 16 ms frame delay, frames come only as the paused
      // clock advances, so the endlessly redrawing spinner cannot keep the main looper busy while
      // the test waits through AccountJobsTest.atDevicePace.
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
      login("alice");
      BanActivity activity = Robolectric.buildActivity(BanActivity.class, BanActivity.newIntent(context, "dave", "androiddev")).setup().get();
      View form = activity.findViewById(android.R.id.content);
      // byHint returns null when no hint matches, so a changed hint fails here with a
      // NullPointerException.
      byHint(form, "Message to the user").setText("You are banned for spam.");
      byHint(form, "Note for the moderators").setText("spam ring");
      // The days entry "3" must arrive unchanged as the string duration.
      byHint(form, "Days (empty for a permanent ban)").setText("3");
      ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ban_submit, 0);

      // Waits until the subreddit's state has a _ban_notes object with an entry for dave.
      AccountJobsTest.atDevicePace("the ban", () -> state.subreddit("androiddev").has("_ban_notes")
            && state.subreddit("androiddev").getAsJsonObject("_ban_notes").has("dave"));
      JsonObject ban = state.subreddit("androiddev").getAsJsonObject("_ban_notes").getAsJsonObject("dave");
      assertEquals("You are banned for spam.", ban.get("ban_message").getAsString());
      assertEquals("spam ring", ban.get("note").getAsString());
      assertEquals("3", ban.get("duration").getAsString());
   }

   private static EditText byHint(View v, String hint) {
      // String.valueOf turns a missing hint into "null", so a field with no hint never matches a
      // real hint text; the search goes depth-first and returns the first match.
      if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
         EditText found = byHint(((ViewGroup) v).getChildAt(i), hint);
         if (found != null) return found;
      }
      return null;
   }
}
