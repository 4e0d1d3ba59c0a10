/*
 * Checks subscribe and favourite requests against the server's per-user lists. It also checks that
 * rapid local favourite toggles end up written to the account preferences in the state the last
 * toggle left.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import app.cache.FavouriteSubredditManager;
import app.network.SubscribeRequest;
import app.util.AccountPreferences;

public class SubscriptionRequestTest extends ApiTestBase {

   /**
    * JsonArray.contains compares elements with equals, so this is an exact, case-sensitive match
    * on the string.
    */
   private boolean has(JsonArray list, String name) {
      return list.contains(new JsonPrimitive(name));
   }

   /** Subscribe and unsubscribe change the user's subscriptions and the subscriber count. */
   @Test
   public void subscribeAndUnsubscribe() {
      login("dave");
      long before = state.subreddit("androiddev").get("subscribers").getAsLong();
      AtomicReference<Object> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      // The second argument is 0 to subscribe and 1 to unsubscribe, as the two halves of the test
      // check.
      send(new SubscribeRequest(context, 0, "androiddev", "t5_2r26y", v -> answer.set("ok"), error::set));
      await(answer, error);
      assertTrue(has(state.list("dave", "subscriptions"), "androiddev"));
      // The count must grow by exactly one. For example, 1200 subscribers before the request must
      // become 1201.
      assertTrue(state.subreddit("androiddev").get("subscribers").getAsLong() == before + 1);

      // Reset so the second await waits for the unsubscribe's answer.
      answer.set(null);
      send(new SubscribeRequest(context, 1, "androiddev", "t5_2r26y", v -> answer.set("ok"), error::set));
      await(answer, error);
      assertTrue(!has(state.list("dave", "subscriptions"), "androiddev"));
   }

   /** Favourite and unfavourite change the user's favourites. */
   @Test
   public void favouriteAndUnfavourite() {
      login("bob");
      AtomicReference<Object> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      // Uses the same 0/1 switch: 0 adds the favourite and 1 removes it.
      send(new FavoriteRequest(context, 0, "pics", v -> answer.set("ok"), error::set));
      await(answer, error);
      assertTrue(has(state.list("bob", "favorites"), "pics"));

      answer.set(null);
      send(new FavoriteRequest(context, 1, "pics", v -> answer.set("ok"), error::set));
      await(answer, error);
      assertTrue(!has(state.list("bob", "favorites"), "pics"));
   }

   /** Favourites changed in quick succession end up stored as the last change left them. */
   @Test
   public void favouriteTogglesAreStoredInOrder() throws InterruptedException {
      FavouriteSubredditManager favourites = FavouriteSubredditManager.getInstance();
      // Ten rounds of 21 toggles each. An odd count flips the favourite in every round, so each
      // round ends in the opposite state to the one before.
      for (int round = 0; round < 10; round++) {
         for (int i = 0; i < 21; i++) {
            favourites.toggleFavourite("pics");
         }
         // Starts as the opposite of the in-memory state, so the loop below reads the preferences
         // at least once.
         boolean stored = !favourites.isFavourite("pics");
         // Polls for up to 40 × 50 ms, about two seconds, until the stored list agrees with the
         // in-memory state.
         for (int wait = 0; wait < 40 && stored != favourites.isFavourite("pics"); wait++) {
            Thread.sleep(50);
            // The stored value is a single string. Finding "pics" in it counts as stored.
            stored = AccountPreferences.getCurrentAccountPreferences(null).getString("user_favorites", "").contains("pics");
         }
         assertEquals(favourites.isFavourite("pics"), stored);
      }
   }
}
