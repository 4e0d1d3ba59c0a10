/*
 * Loads r/pics once for each sort, with the all-time range and a fresh first page, and checks that
 * post 2b3c4d is among the stored rows.
 */
package app.request;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import app.model2.PlaybackState;

public class FeedSortsTest extends ApiTestBase {

   /** The sort sheet's Top and Controversial (all time) both load the subreddit's posts. */
   @Test
   public void topAndControversialLoad() {
      for (String sort : new String[]{"top", "controversial"}) {
         AtomicReference<PlaybackState> answer = new AtomicReference<>();
         AtomicReference<Throwable> error = new AtomicReference<>();
         // A new PlaybackState with the first-page flag set starts each sort from the top.
         send(new PostListingRequest(context, "test", "pics", "t=all", sort, new PlaybackState(), true, true, answer::set, error::set));
         await(answer, error);
         assertTrue(sort, storedPosts("pics").stream().anyMatch(p -> p.getId().equals("2b3c4d")));
      }
   }
}
