/*
 * Opens a thread in CommentsActivity with Ultra's translate feature switched on, taps the post's
 * Translate or the thread's Translate all, and polls until the stored posts or the shown rows
 * change. Setup records a purchase and sets the remote flag, then reloads the shared comment
 * actions. Teardown undoes all three, so later tests run without Ultra. ScreenTestBase supplies
 * the waiting, the sheet lookup and the stored-post reads.
 */
package app.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.post.Post;
import app.request.ScreenTestBase;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util.CommentActionsManager;

/** Translate (Ultra, set by the test) in a thread opened as the feed opens it: a post's Translate and Translate all. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslateTest extends ScreenTestBase {
   /**
    * Tail the translation appends to the stored raw markup; the shown row renders it as "(German
    * to English)".
    */
   private static final String FOOTER = "German* ^*to* ^*English&#41;*";
   private ActivityController<CommentsActivity> screen;

   @Before
   public void ultra() {
      UltraHelper.savePurchase(UltraHelper.getYearlySku(), "test-purchase");
      AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper").edit().putBoolean("ultra_translate", true).apply();
      // The thread's actions were read by an earlier test, without Ultra
      CommentActionsManager.getInstance().loadActions();
   }

   @After
   public void close() {
      // JUnit makes a new instance per test, so only a test that opened a thread has a controller
      // to tear down.
      if (screen != null) {
         screen.pause().stop().destroy();
      }
      UltraHelper.clearUltraState();
      AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper").edit().remove("ultra_translate").apply();
      // Reloaded after Ultra is cleared, so the next test reads the actions without it.
      CommentActionsManager.getInstance().loadActions();
   }

   /** Translate on a German post detects German, stores the translation and the thread shows it. */
   @Test
   public void translateDetectsGermanAndShowsTheTranslation() throws Exception {
      CommentsActivity comments = translatePost("2b3c50", "aww");
      // The stored post's raw selftext gains the footer once the translation is written.
      until(() -> stored("2b3c50", "2b3c50").getSelftextRaw().endsWith(FOOTER));
      RecyclerView list = comments.findViewById(R.id.fragment_comments_recycler_view);
      until(() -> texts(list.getChildAt(0)).contains("(German to English)"));
   }

   @Test
   public void translateOnAnEnglishPostSaysItIsAlreadyEnglish() throws Exception {
      CommentsActivity comments = translatePost("1a2b3d", "androiddev");
      // An English post produces a toast instead of a translation, and its stored text keeps its
      // original opening.
      until(() -> "Language detected was already English".equals(ShadowToast.getTextOfLatestToast()));
      assertTrue(stored("1a2b3d", "1a2b3d").getSelftextRaw().startsWith("I want to run"));
   }

   /** Translate all from the thread's actions translates the post and its comment, and finishes once. */
   @Test
   public void translateAllFinishesOnce() throws Exception {
      CommentsActivity comments = open("2b3c50", "aww");
      comments.getCommentsFragment().getView().findViewById(R.id.menu_comments_more).performClick();
      until(() -> comments.getSupportFragmentManager().findFragmentByTag("CommentActionsBottomSheetFragment") != null);
      click(sheetView(comments, "CommentActionsBottomSheetFragment"), "Translate\nall");
      // The Translate all sheet is gone from the fragment manager once the pass has ended.
      until(() -> comments.getSupportFragmentManager().findFragmentByTag("TranslateAllSheet") == null);
      // The sheet's own write reloads the thread; that starts no second pass
      for (int i = 0; i < 10; i++) {
         ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
         Thread.sleep(50);
      }
      assertEquals(1, ShadowToast.shownToastCount());
      assertEquals("Translation complete", ShadowToast.getTextOfLatestToast());
      assertTrue(stored("2b3c50", "2b3c50").getSelftextRaw().endsWith(FOOTER));
      // c00009 is a comment in the same thread; its body gets the same footer as the post.
      assertTrue(stored("2b3c50", "c00009").getBodyRaw().endsWith(FOOTER));
   }

   private CommentsActivity open(String thread, String subreddit) throws Exception {
      // setup() drives the activity through create, start and resume; waiting for more than one
      // child means the list shows more than its first row.
      screen = Robolectric.buildActivity(CommentsActivity.class,
            CommentsActivity.createNpIntent(context, thread, null, subreddit, false)).setup();
      RecyclerView list = screen.get().findViewById(R.id.fragment_comments_recycler_view);
      until(() -> list.getChildCount() > 1);
      return screen.get();
   }

   /** Translate from the more sheet of the thread's post. */
   private CommentsActivity translatePost(String thread, String subreddit) throws Exception {
      CommentsActivity comments = open(thread, subreddit);
      RecyclerView list = comments.findViewById(R.id.fragment_comments_recycler_view);
      // Row 0 is the thread's post, whose more button opens the post's sheet.
      list.getChildAt(0).findViewById(R.id.more).performClick();
      until(() -> comments.getSupportFragmentManager().findFragmentByTag("PostMoreBottomSheetFragment") != null);
      View translate = sheetView(comments, "PostMoreBottomSheetFragment").findViewById(R.id.more_translate);
      // The sheet must offer Translate before it is tapped; this test relies on the purchase and
      // flag from setup.
      assertEquals(View.VISIBLE, translate.getVisibility());
      translate.performClick();
      // ButterKnife takes the next tap once the looper has run
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      return comments;
   }

   private Post stored(String thread, String id) {
      // Finds the item by id among the thread's stored posts, or returns null when it is not
      // there.
      return storedPosts(thread).stream().filter(p -> p.getId().equals(id)).findFirst().orElse(null);
   }

   private static void until(BooleanSupplier condition) throws InterruptedException {
      // Maps a true condition to true and a false one to null, the form await is given.
      await(() -> condition.getAsBoolean() ? true : null);
   }
}
