/*
 * Checks how getPostType picks a holder type from a post's JSON and its kind. Kind 3 listing posts
 * are typed by their url. Kinds 1 and 9 map to comment types whatever the data holds.
 */
package app.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostHolderFactoryTest {
   /**
    * Builds the smallest listing post (an id, subreddit, url and selftext) and asks for its type
    * as kind 3.
    */
   private static int typeOf(String url, String selftext) throws JSONException {
      JSONObject data = new JSONObject()
            .put("id", "abc123")
            .put("subreddit", "pics")
            .put("url", url)
            .put("selftext", selftext);
      return PostHolderFactory.getPostType(data, 3);
   }

   @Test
   public void listingPostsAreSortedByWhatTheirUrlHolds() throws JSONException {
      // Direct images and YouTube links share type 1, gifv and v.redd.it videos get type 4, an
      // imgur album gets 6, and any other link gets 3.
      assertEquals(1, typeOf("https://i.redd.it/abc.jpg", ""));
      assertEquals(1, typeOf("https://www.youtube.com/watch?v=abcdefghijk", ""));
      assertEquals(4, typeOf("https://i.imgur.com/abc.gifv", ""));
      assertEquals(4, typeOf("https://v.redd.it/abc123", ""));
      assertEquals(6, typeOf("https://imgur.com/a/AbCdE", ""));
      assertEquals(3, typeOf("https://example.com/article", ""));
      // A self post's url is its own permalink, escaped the way the API sends it.
      assertEquals(2, typeOf("https://www.reddit.com/r/pics/comments/abc123/a_title/", "Some &amp; text"));
      assertEquals(2, typeOf("https://www.reddit.com/r/pics/comments/abc123/a_title/", ""));
   }

   @Test
   public void commentKindsMapToCommentTypesAndOthersAreRefused() throws JSONException {
      // The empty objects show that kinds 1 and 9 are typed from the kind alone.
      assertEquals(11, PostHolderFactory.getPostType(new JSONObject(), 1));
      assertEquals(12, PostHolderFactory.getPostType(new JSONObject(), 9));
      try {
         // Another kind, such as 5, throws a RuntimeException.
         PostHolderFactory.getPostType(new JSONObject(), 5);
         fail("kind 5 has no post type");
      } catch (RuntimeException expected) {
      }
   }
}
