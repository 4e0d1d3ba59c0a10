/*
 * Checks that the multireddit add and remove requests change alice's "cute" multi on the test
 * server, which is read back from state as JSON text before and after each request. Each request
 * reports success by putting "ok" into a shared answer reference, and await blocks on that
 * reference and the error reference until one of them is set.
 */
package app.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MultiRequestTest extends ApiTestBase {

   /**
    * Lowercases the multi's JSON and looks for the name in quotes, so it matches only a whole JSON
    * string. For example "Gifs" in the JSON matches "gifs", but "gifsound" does not.
    */
   private boolean inMulti(String sub) {
      return state.multi("alice", "cute").toString().toLowerCase().contains("\"" + sub + "\"");
   }

   /** Adding and removing a subreddit changes the multireddit's list. */
   @Test
   public void addAndRemoveSubreddit() {
      login("alice");
      assertFalse(inMulti("gifs"));
      AtomicReference<Object> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new AddSubredditToMultiRequest(context, "cute", "gifs", v -> answer.set("ok"), error::set));
      await(answer, error);
      assertTrue(state.multi("alice", "cute").toString(), inMulti("gifs"));

      // Clears the first "ok" so the next await waits for the removal's own answer instead of
      // returning at once.
      answer.set(null);
      send(new RemoveSubredditFromMultiRequest(context, "cute", "aww", v -> answer.set("ok"), error::set));
      await(answer, error);
      assertFalse(state.multi("alice", "cute").toString(), inMulti("aww"));
      // The removal must take out only the named subreddit, and the other entries stay in the
      // list.
      assertTrue(inMulti("pics"));
   }
}
