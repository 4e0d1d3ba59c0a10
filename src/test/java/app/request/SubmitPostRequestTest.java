/*
 * Submits posts as bob and checks the outcome. A self post must appear on the server with its
 * title, body and author and be listed in its subreddit. A submission to an unknown subreddit must
 * reach the error listener.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class SubmitPostRequestTest extends ApiTestBase {

   /** A self post becomes a post in its subreddit; the answer is its id. */
   @Test
   public void submitSelfPost() {
      login("bob");
      AtomicReference<String> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      // The fifth argument is 0 for this self post with a text body. The refusal test below passes
      // 1 with a URL as the body.
      send(new SubmitPostRequest(context, "A new question", "Some details.", "androiddev", 0, null, null, true, false, false, null,
            answer::set, error::set));
      String id = await(answer, error);
      // The answer may come with or without the kind prefix. For example "abc" is looked up as
      // "t3_abc" and "t3_abc" is used as is.
      JsonObject post = state.thing(id.startsWith("t3_") ? id : "t3_" + id);
      assertNotNull(id, post);
      assertEquals("A new question", post.get("title").getAsString());
      assertEquals("Some details.", post.get("selftext").getAsString());
      assertEquals("bob", post.get("author").getAsString());
      // The post must also be listed in the subreddit, not only stored under its id.
      assertTrue(state.postsIn("androiddev").stream().anyMatch(p -> p.get("title").getAsString().equals("A new question")));
   }

   /** A refusal (unknown subreddit) reaches the error listener with reddit's message. */
   @Test
   public void submitToUnknownSubredditFails() {
      login("bob");
      AtomicReference<String> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new SubmitPostRequest(context, "Lost", "https://example.com", "nosuchsub", 1, null, null, true, false, false, null,
            answer::set, error::set));
      // Waits for either listener, so an unexpected success ends the wait at once and fails the
      // assertion below instead of running to the timeout.
      waitFor("the refusal", () -> error.get() != null || answer.get() != null);
      assertNotNull(error.get());
   }
}
