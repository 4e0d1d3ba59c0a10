/*
 * Sends moderation requests as alice and polls the test server's RedditState until each change
 * shows. The first test chains remove, approve, lock and distinguish, waiting after each one so
 * the next starts from the previous state. The mod-queue test marks a post removed directly in the
 * state, loads the queue listing, removes the post through the app and loads the queue again. The
 * flair test loads the feed first, so the post comes from stored rows.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.flair.FlairedText;
import app.modaction.ApproveRequest;
import app.modaction.DistinguishRequest;
import app.modaction.LockRequest;
import app.modaction.RemoveRequest;
import app.model2.PlaybackState;
import app.post.Post;

public class ModerationRequestTest extends ApiTestBase {

   /** A moderator removes, approves and locks a post and distinguishes a comment. */
   @Test
   public void moderatorActionsChangeThePost() {
      login("alice");
      send(new RemoveRequest(context, "t3", "1a2b3d", false));
      waitFor("removed", () -> state.thing("t3_1a2b3d").get("removed").getAsBoolean());

      send(new ApproveRequest(context, "t3", "1a2b3d"));
      // Approval shows as removed turning false; approved_by must then name the moderator.
      waitFor("approved", () -> !state.thing("t3_1a2b3d").get("removed").getAsBoolean());
      assertEquals("alice", state.thing("t3_1a2b3d").get("approved_by").getAsString());

      send(new LockRequest(context, "t3", "1a2b3d"));
      waitFor("locked", () -> state.thing("t3_1a2b3d").get("locked").getAsBoolean());

      send(new DistinguishRequest(context, "t1", "c00001", true, false));
      // distinguished stays JSON null until it is set, so isJsonNull tells the change apart.
      waitFor("distinguished", () -> !state.thing("t1_c00001").get("distinguished").isJsonNull());
      assertEquals("moderator", state.thing("t1_c00001").get("distinguished").getAsString());
   }

   /** A post the spam filter removed waits in the mod queue; once a moderator removes it, it leaves the queue. */
   @Test
   public void removedPostLeavesTheModQueue() {
      login("alice");
      // Changing the state directly marks the post removed without any moderator action.
      state.thing("t3_1a2b3d").addProperty("removed", true);
      // The mod-queue path goes through loadFeed like a subreddit name, and storedPosts reads the
      // rows back under the same list name.
      loadFeed("r/mod/about/modqueue", new PlaybackState());
      assertTrue(storedPosts("r/mod/about/modqueue").stream().anyMatch(p -> p.getId().equals("1a2b3d")));
      send(new RemoveRequest(context, "t3", "1a2b3d", false));
      // The test expects banned_by to become non-null once a moderator removes the post, and the
      // queue to drop the post after that.
      waitFor("removed by alice", () -> !state.thing("t3_1a2b3d").get("banned_by").isJsonNull());
      loadFeed("r/mod/about/modqueue", new PlaybackState());
      assertFalse(storedPosts("r/mod/about/modqueue").stream().anyMatch(p -> p.getId().equals("1a2b3d")));
   }

   /** Selecting a link flair template sets the post's flair. */
   @Test
   public void selectPostFlair() {
      login("alice");
      loadFeed("androiddev", new PlaybackState());
      Post post = null;
      // post stays null if 1a2b3f is not among the stored rows of the first page.
      for (Post p : storedPosts("androiddev")) {
         if (p.getId().equals("1a2b3f")) {
            post = p;
         }
      }
      send(new PostFlairRequest(context, post, new FlairedText("f1a10000-0000-0000-0000-000000000002", "")));
      // The has and isJsonNull checks run first, so a missing or null field gives false instead of
      // throwing.
      waitFor("the flair", () -> state.thing("t3_1a2b3f").has("link_flair_template_id")
            && !state.thing("t3_1a2b3f").get("link_flair_template_id").isJsonNull()
            && state.thing("t3_1a2b3f").get("link_flair_template_id").getAsString().equals("f1a10000-0000-0000-0000-000000000002"));
   }
}
