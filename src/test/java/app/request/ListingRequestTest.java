/*
 * Checks that a subreddit feed pages with the after cursor. The seed gets 30 extra posts, a fresh
 * server is started on it, and two loadFeed calls fetch the first page and then the next. After
 * each page, the PlaybackState that came back is compared with the rows stored in the provider.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import app.model2.PlaybackState;
import app.post.Post;
import redditapi.RedditApiServer;
import redditapi.RedditState;

public class ListingRequestTest extends ApiTestBase {

   /** A subreddit listing comes back as stored rows; the next page is asked for with after. */
   @Test
   public void listingPagesWithAfter() throws Exception {
      // 30 more posts in r/androiddev, so the listing needs two pages of 25
      server.stop();
      // The seed is read relative to the working directory and extended only in memory; the file
      // is not changed.
      JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/redditapi/seed.json")))).getAsJsonObject();
      JsonArray posts = seed.getAsJsonArray("posts");
      for (int i = 0; i < 30; i++) {
         JsonObject p = new JsonObject();
         p.addProperty("id", "pg" + (100 + i));
         p.addProperty("subreddit", "androiddev");
         p.addProperty("author", "bob");
         p.addProperty("title", "Paging post " + i);
         p.addProperty("selftext", "Body " + i);
         p.addProperty("created_utc", 1714000000 + i);
         posts.add(p);
      }
      server = RedditApiServer.start(0, RedditState.fromJson(seed)).useForApp();
      state = server.getState();
      // The total includes the seed's own r/androiddev posts, so it is at least 30.
      int total = state.postsIn("androiddev").size();

      PlaybackState first = loadFeed("androiddev", new PlaybackState());
      // After a full first page, index counts the 25 posts loaded so far.
      assertEquals(25, first.index);
      assertEquals(25, storedPosts("androiddev").size());
      // title carries the after cursor, a t3_ fullname.
      assertTrue(first.title, first.title.startsWith("t3_"));
      // the page ends with the post named by after
      List<Post> page = storedPosts("androiddev");
      // Rows are read back in ascending list time, so the last row is the last post of the page
      // and its fullname must equal the cursor.
      assertEquals(first.title, "t3_" + page.get(page.size() - 1).getId());

      PlaybackState second = loadFeed("androiddev", first);
      // Worked example: with 33 posts in r/androiddev, the second answer's index must be at least
      // 8.
      assertTrue(second.index >= total - 25);
      Set<String> stored = new HashSet<>();
      for (Post p : storedPosts("androiddev")) {
         stored.add(p.getId());
      }
      // Every post the server holds must now be stored, so the two pages together leave nothing
      // out.
      for (JsonObject p : state.postsIn("androiddev")) {
         assertTrue(p.get("id").getAsString(), stored.contains(p.get("id").getAsString()));
      }
   }
}
