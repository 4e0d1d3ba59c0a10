/*
 * Runs the comment restore flow from end to end against the test API from ApiTestBase. A signed-in
 * user deletes a comment, and the stored copy shows the deleted marker. Then, with a purchase
 * saved and the ultra_restore remote setting on, the comment options sheet is opened in a real
 * activity. Its "Restore comment" row is clicked, and the test waits until the stored comment's
 * body equals the text it had before deletion. The finally block removes the purchase and the
 * setting again.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.db.SyncDatabaseHelper;
import app.post.Post;
import app.request.ApiTestBase;
import app.request.CommentsRequest;
import app.request.DeleteCommentRequest;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import bottomsheet.BottomSheetLauncher;
import bottomsheet.SheetsTest;

// Real text measurement: the sheet's rows hand precomputed text to the platform.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class RestoreCommentTest extends ApiTestBase {
   /**
    * The body the comment must have once restored, compared with the stored post's body text.
    */
   private static final String OLD_BODY = "Point your requests at a local server with a setting.";

   /**
    * Loads the comments of thread 1a2b3d into the provider, scans that list's stored rows in time
    * order and returns the post with the given id, or null when none matches.
    */
   private Post storedComment(String id) {
      AtomicReference<Object> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new CommentsRequest(context, "1a2b3d", "androiddev", null, null, true, false, false, v -> answer.set("ok"), error::set));
      await(answer, error);
      try (Cursor c = context.getContentResolver().query(RedditProvider.MULTIPLE_POSTS, SyncDatabaseHelper.POST_COLUMNS,
            "lists_id='1a2b3d'", null, "tbl_lists.lists_time ASC")) {
         for (int i = 0; i < c.getCount(); i++) {
            if (Post.fromCursorAt(c, i).getId().equals(id)) {
               return Post.fromCursorAt(c, i);
            }
         }
      }
      return null;
   }

   /** With Ultra, "Restore comment" on a deleted comment brings back the text it had. */
   @Test
   public void restoredCommentShowsItsOldBody() {
      login("alice");
      send(new DeleteCommentRequest(context, "c00001"));
      // Waits until the test server's record of the comment reads [deleted], so the comments
      // loaded next carry the deletion.
      waitFor("the deletion", () -> state.thing("t1_c00001").get("body").getAsString().equals("[deleted]"));
      Post deleted = storedComment("c00001");
      assertEquals("[deleted]", deleted.getBodyText());

      UltraHelper.savePurchase(UltraHelper.getYearlySku(), "test-purchase");
      AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper").edit().putBoolean("ultra_restore", true).apply();
      try {
         FragmentActivity activity = Robolectric.buildActivity(MessagingActivity.class,
               new Intent(context, MessagingActivity.class)).setup().get();
         BottomSheetLauncher.show(CommentOptionsSheet.class, activity.getSupportFragmentManager(), CommentOptionsSheet.createArgs(deleted, false));
         waitFor("the sheet", () -> activity.getSupportFragmentManager().findFragmentByTag("CommentOptionsSheet") != null);
         View root = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentOptionsSheet")).getDialog().getWindow().getDecorView();
         // Measures and lays out the sheet's window at 1080 pixels wide and at most 1920 high, so
         // its rows have sizes and the text can be found and clicked.
         root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
         root.layout(0, 0, 1080, root.getMeasuredHeight());
         View row = SheetsTest.findText(root, "Restore comment");
         assertNotNull(row);
         // The matched text view may not be clickable itself, so this climbs to the first
         // clickable ancestor, the row.
         while (!row.isClickable()) {
            row = (View) row.getParent();
         }
         row.performClick();
         waitFor("the restored body", () -> {
            try (Cursor c = context.getContentResolver().query(RedditProvider.MULTIPLE_POSTS, SyncDatabaseHelper.POST_COLUMNS,
                  "lists_id='1a2b3d'", null, null)) {
               for (int i = 0; i < c.getCount(); i++) {
                  if (Post.fromCursorAt(c, i).getId().equals("c00001")) {
                     return OLD_BODY.equals(Post.fromCursorAt(c, i).getBodyText());
                  }
               }
            }
            return false;
         });
      } finally {
         UltraHelper.clearUltraState();
         AccountPreferences.getGenericPreferencesFor("RemoteConfigHelper").edit().remove("ultra_restore").apply();
      }
   }
}
