/*
 * Checks where LinkOpener sends a link by reading the next activity Intent that Robolectric
 * recorded on the application. Each test passes URLs through open, which fails when no activity
 * was started, then compares the target class and the string extras it carries.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.activities.WebViewActivity;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LinkOpenerTest {
   private Intent open(String url) {
      Application app = RuntimeEnvironment.getApplication();
      LinkOpener.open(app, url);
      // getNextStartedActivity takes the recorded intent off the list, so each call to open sees
      // only the activity started by its own link.
      Intent next = Shadows.shadowOf(app).getNextStartedActivity();
      assertNotNull(url, next);
      return next;
   }

   @Test
   public void commentLinksOpenTheThreadWithPostAndCommentIds() {
      // A comment link carries the post id, the comment id found after the title segment, and the
      // subreddit; the query string leaves these ids unchanged.
      Intent intent = open("https://www.reddit.com/r/pics/comments/abc123/a_title/def456?context=3");
      assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
      assertEquals("abc123", intent.getStringExtra("POST_ID"));
      assertEquals("def456", intent.getStringExtra("COMMENT_ID"));
      assertEquals("pics", intent.getStringExtra("SUB"));

      // The short host form holds only a post id, so only POST_ID is checked.
      Intent shortLink = open("https://redd.it/xyz789");
      assertEquals(CommentsActivity.class.getName(), shortLink.getComponent().getClassName());
      assertEquals("xyz789", shortLink.getStringExtra("POST_ID"));
   }

   @Test
   public void subredditProfileAndDomainLinksOpenTheirFeeds() {
      Intent sub = open("https://www.reddit.com/r/pics/");
      assertEquals(CasualActivity.class.getName(), sub.getComponent().getClassName());
      assertEquals("pics", sub.getStringExtra("url"));

      Intent user = open("/u/spez");
      // Feed links encode their kind in the "url" extra as parts joined with "###". A user link
      // gives the kind, the tab, the name and a fourth part, which here is the text null.
      assertEquals("user###Overview###spez###null", user.getStringExtra("url"));

      Intent multi = open("https://www.reddit.com/user/alice/m/funny");
      // A multi link uses a "multi_" prefix followed by the path after /user/.
      assertEquals("multi_alice/m/funny", multi.getStringExtra("url"));

      Intent domain = open("https://www.reddit.com/domain/example.com/");
      assertEquals("domain###example.com", domain.getStringExtra("url"));

      // The query text keeps its space unencoded inside the search key.
      Intent search = open("/r/pics/search?q=cute cats");
      assertEquals("search###pics###cute cats", search.getStringExtra("url"));
   }

   @Test
   public void mediaLinksOpenTheViewersAndOtherLinksLeaveTheApp() {
      assertEquals(SingleImageActivity.class.getName(), open("https://i.redd.it/abc.jpg").getComponent().getClassName());
      assertEquals(MultiImageActivity.class.getName(), open("https://imgur.com/a/AbCdE").getComponent().getClassName());
      // A comment link with is_gallery=true goes to the multi-image viewer instead of the thread.
      assertEquals(MultiImageActivity.class.getName(),
            open("https://www.reddit.com/r/pics/comments/abc123/t/?is_gallery=true").getComponent().getClassName());

      // With no store as installer the app counts as restricted: links open in its own WebView.
      Intent external = open("https://example.com/article");
      assertEquals(WebViewActivity.class.getName(), external.getComponent().getClassName());
      assertEquals("https://example.com/article", external.getStringExtra("url"));
   }
}
