/*
 * Loads a thread through CommentsRequest, which fills the local provider, then reads the stored
 * comment bodies back in list order. After a reply reaches the server, it loads the thread again
 * to check that the reply is now stored too.
 */
package app.request;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import app.db.SyncDatabaseHelper;
import app.post.Post;

public class ThreadRequestTest extends ApiTestBase {

   /**
    * Queries the provider for the rows of one list, oldest lists_time first, and returns each
    * row's body_raw. Try-with-resources closes the cursor even if a read fails.
    */
   private List<String> storedBodies(String list) {
      List<String> bodies = new ArrayList<>();
      try (Cursor c = context.getContentResolver().query(RedditProvider.MULTIPLE_POSTS, SyncDatabaseHelper.POST_COLUMNS,
            "lists_id='" + list + "'", null, "tbl_lists.lists_time ASC")) {
         int column = c.getColumnIndexOrThrow("body_raw");
         while (c.moveToNext()) {
            bodies.add(c.getString(column));
         }
      }
      return bodies;
   }

   private void loadThread(String linkId) {
      AtomicReference<Object> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      // The listener stores "ok" on success, so await returns once the thread has been read.
      send(new CommentsRequest(context, linkId, "androiddev", null, null, true, false, false, v -> answer.set("ok"), error::set));
      await(answer, error);
   }

   /** A thread is read into the comments list; after a reply, reading it again shows the reply. */
   @Test
   public void threadShowsCommentsAndNewReply() {
      login("carol");
      loadThread("1a2b3d");
      List<String> bodies = storedBodies("1a2b3d");
      assertTrue(bodies.toString(), bodies.contains("Point your requests at a local server with a setting."));

      // A minimal Post built here stands as the reply's parent. Only its id and subreddit come
      // from the seeded thread.
      Post post = Post.createPost("1a2b3d", "androiddev", "https://example.com");
      send(new SubmitCommentRequest(context, null, post, null, "Read back from the thread.", 0, false, null));
      // The reply request has no listener, so the test waits for the comment on the server.
      waitFor("the reply on the server", () -> state.commentsOf("1a2b3d").stream()
            .anyMatch(c -> c.get("body").getAsString().equals("Read back from the thread.")));
      // Loaded again because the stored bodies reflect only the last read of the thread.
      loadThread("1a2b3d");
      assertTrue(storedBodies("1a2b3d").contains("Read back from the thread."));
   }
}
