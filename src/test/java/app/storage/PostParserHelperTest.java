/*
 * Feeds hand-built listing JSON through PostParserHelper.parse and counts or inspects the
 * ContentValues rows it appends, one row per kept item. Posts go through kind 3 with a listing
 * source name, and comments go through kind 1 with the thread id. A comment's nested reply and its
 * "more" stub each add a row of their own. Filters are put into the shared FilterManager before
 * parsing and emptied after every test, so each test starts with none.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.util.FilterManager;

@RunWith(RobolectricTestRunner.class)
public class PostParserHelperTest {
   /**
    * Builds a minimal post whose name, url and permalink all derive from the id; the title and
    * subreddit are what the filters are matched against.
    */
   private static JSONObject post(String id, String subreddit, String title) throws JSONException {
      return new JSONObject("{\"id\":\"" + id + "\",\"name\":\"t3_" + id + "\",\"subreddit\":\"" + subreddit
            + "\",\"title\":\"" + title + "\",\"author\":\"someone\",\"domain\":\"example.com\",\"score\":5,"
            + "\"url\":\"https://example.com/" + id + "\",\"permalink\":\"/r/" + subreddit + "/comments/" + id + "/x/\","
            + "\"created_utc\":1700000000,\"selftext\":\"\",\"num_comments\":3}");
   }

   /**
    * Parses one post into a fresh list and returns how many rows were added, so 1 means kept and 0
    * means filtered out.
    */
   private static int kept(JSONObject item, String source) throws JSONException {
      ArrayList<ContentValues> rows = new ArrayList<>();
      PostParserHelper.parse(RuntimeEnvironment.getApplication(), 3, item, rows, false, source);
      return rows.size();
   }

   @After
   public void clearFilters() {
      // The filter lists live in a singleton that outlasts the test's preferences.
      FilterManager.getInstance().clearFilters(FilterManager.FILTER_KEYWORD);
      FilterManager.getInstance().clearFilters(FilterManager.FILTER_SUBREDDITS);
      FilterManager.getInstance().clearFilters(FilterManager.FILTER_USERS);
   }

   @Test
   public void keywordAndSubredditFiltersDropPostsFromTheListing() throws JSONException {
      // The keyword matches regardless of case and inside a longer word, so "Spoiler" drops the
      // title "Big SPOILERS inside".
      FilterManager.getInstance().addFilter(FilterManager.FILTER_KEYWORD, "Spoiler");
      FilterManager.getInstance().addFilter(FilterManager.FILTER_SUBREDDITS, "pics");

      assertEquals(1, kept(post("a1", "news", "A plain title"), "frontpage"));
      assertEquals(0, kept(post("a2", "news", "Big SPOILERS inside"), "frontpage"));
      // A filtered subreddit is hidden from the mixed feeds only, not from its own page.
      assertEquals(0, kept(post("a3", "pics", "A cat"), "all"));
      assertEquals(1, kept(post("a4", "pics", "A cat"), "pics"));
   }

   @Test
   public void commentsByFilteredUsersAreFlaggedAndRepliesNestOneLevelDeeper() throws JSONException {
      FilterManager.getInstance().addFilter(FilterManager.FILTER_USERS, "troll");
      // The top comment's author "Troll" differs in case from the filter "troll"; its replies hold
      // one t1 reply and one "more" stub naming two unloaded ids.
      JSONObject comment = new JSONObject("{\"id\":\"c1\",\"link_id\":\"t3_a1\",\"subreddit\":\"pics\",\"parent_id\":\"t3_a1\",\"author\":\"Troll\","
            + "\"body\":\"first\",\"score\":1,\"created_utc\":1700000000,\"replies\":{\"kind\":\"Listing\",\"data\":{\"children\":["
            + "{\"kind\":\"t1\",\"data\":{\"id\":\"c2\",\"link_id\":\"t3_a1\",\"subreddit\":\"pics\",\"parent_id\":\"t1_c1\",\"author\":\"kind\","
            + "\"body\":\"reply\",\"score\":1,\"created_utc\":1700000001,\"replies\":\"\"}},"
            + "{\"kind\":\"more\",\"data\":{\"id\":\"c3\",\"parent_id\":\"t1_c1\",\"count\":4,\"children\":[\"c4\",\"c5\"]}}]}}}");
      ArrayList<ContentValues> rows = new ArrayList<>();
      PostParserHelper.parse(RuntimeEnvironment.getApplication(), 1, comment, rows, true, "a1");

      // Three rows, in the order the parse walks them: the comment, its reply, then the "more"
      // stub.
      assertEquals(3, rows.size());
      assertEquals("c1", rows.get(0).getAsString("_id"));
      // The filtered author's comment is still stored, marked with comment_filtered "1" rather
      // than dropped.
      assertEquals("1", rows.get(0).getAsString("comment_filtered"));
      assertEquals("c2", rows.get(1).getAsString("_id"));
      assertEquals(Integer.valueOf(1), rows.get(1).getAsInteger("level"));
      // The "more" stub is stored as kind 9, which PostHolderFactory maps to a type of its own.
      assertEquals(Integer.valueOf(9), rows.get(2).getAsInteger("kind"));
   }

   /** A comment's giphy gif is stored under one giphy prefix, with its id and size. */
   @Test
   public void giphyInACommentIsStoredWithItsSize() throws JSONException {
      JSONObject comment = new JSONObject("{\"id\":\"c1\",\"link_id\":\"t3_a1\",\"subreddit\":\"gifs\",\"parent_id\":\"t3_a1\",\"author\":\"kind\","
            + "\"body\":\"Same ![gif](giphy|abc123|downsized)\",\"score\":1,\"created_utc\":1700000000,\"replies\":\"\","
            + "\"media_metadata\":{\"giphy|abc123|downsized\":{\"status\":\"valid\",\"e\":\"AnimatedImage\",\"m\":\"image/gif\","
            + "\"s\":{\"gif\":\"https://giphy.com/media/abc123/giphy-downsized.gif\",\"x\":200,\"y\":150},\"t\":\"giphy\",\"id\":\"giphy|abc123|downsized\"}}}");
      ArrayList<ContentValues> rows = new ArrayList<>();
      PostParserHelper.parse(RuntimeEnvironment.getApplication(), 1, comment, rows, true, "a1");

      // The token's third part, "downsized", is replaced by the x and y of the metadata's "s"
      // entry, 200 and 150, while the id stays.
      assertEquals("Same ![gif](giphy|abc123|200|150)", rows.get(0).getAsString("body_raw"));
   }
}
