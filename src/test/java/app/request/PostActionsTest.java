/*
 * Drives post and user actions as a person would, then checks the result on the test server's
 * state or in the started Intent. Posts come from a loaded feed through post(), and sheets are
 * hosted by a real MessagingActivity from host(). Clicks find a view by its text, climb to a
 * clickable ancestor and then idle the main looper so the click's posted work runs. Steps that end
 * in a server write poll with waitFor.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair.ModPostPickFlairRadioSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SaveButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.cache.UserTagManager;
import app.flair2.EditPostFlairDialog;
import app.link.LinkOpener;
import app.model2.PlaybackState;
import app.post.Post;
import bottomsheet.BottomSheetLauncher;
import bottomsheet.SheetsTest;

/** Post and user actions that read the post record's values: flair, save, media viewer, user tags. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PostActionsTest extends ApiTestBase {
   /**
    * Loads the subreddit's feed into storage, then returns the stored post with the given id. It
    * fails the test with an AssertionError if the feed has no such post.
    */
   private Post post(String sub, String id) {
      loadFeed(sub, new PlaybackState());
      for (Post p : storedPosts(sub)) {
         if (p.getId().equals(id)) return p;
      }
      throw new AssertionError("no post " + id);
   }

   /**
    * Built through setup(), so the activity is created and resumed and its fragment manager can
    * show sheets and dialogs.
    */
   private FragmentActivity host() {
      return Robolectric.buildActivity(MessagingActivity.class, new Intent(context, MessagingActivity.class)).setup().get();
   }

   @Test
   public void modPicksAPostFlairFromTheSubredditsList() {
      login("alice");
      Post post = post("androiddev", "1a2b3d");
      FragmentActivity activity = host();
      BottomSheetLauncher.showWithPost(ModPostPickFlairRadioSelectionDialogBottomSheet.class, activity.getSupportFragmentManager(), post);
      // A one-element array so the polling lambda can hand the laid-out root to the clicks after
      // it.
      View[] root = new View[1];
      waitFor("the flair list", () -> {
         DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ModPostPickFlairRadioSelectionDialogBottomSheet");
         if (sheet == null || sheet.getDialog() == null) return false;
         root[0] = sheet.getDialog().getWindow().getDecorView();
         // The dialog window is measured and laid out on each poll at a phone width of 1080 and at
         // most 1920 high, before its views are searched for the flair row.
         root[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
         root[0].layout(0, 0, 1080, root[0].getMeasuredHeight());
         return SheetsTest.findText(root[0], "Discussion") != null;
      });
      clickText(root[0], "Discussion");
      // Picking the row only selects it. "Select Flair" sends the choice.
      clickText(root[0], "Select Flair");
      // link_flair_text is JSON null before any flair is set. The ternary turns that into null, so
      // the comparison is false instead of getAsString throwing.
      waitFor("the flair on the server", () -> "Discussion".equals(state.thing("t3_1a2b3d").get("link_flair_text").isJsonNull() ? null
            : state.thing("t3_1a2b3d").get("link_flair_text").getAsString()));
   }

   /** A post whose flair template the subreddit no longer offers: "Edit text" opens with an empty field. */
   @Test
   public void modEditsTheTextOfAFlairTheSubredditNoLongerOffers() {
      login("alice");
      // The record is changed before post() loads the feed, so the loaded Post carries this
      // template id.
      state.thing("t3_1a2b3d").addProperty("link_flair_template_id", "f1a10000-0000-0000-0000-0000000000ff");
      Post post = post("androiddev", "1a2b3d");
      FragmentActivity activity = host();
      BottomSheetLauncher.showWithPost(ModPostPickFlairRadioSelectionDialogBottomSheet.class, activity.getSupportFragmentManager(), post);
      waitFor("the flair list", () -> SheetsTest.findText(ScreenTestBase.sheetView(activity, "ModPostPickFlairRadioSelectionDialogBottomSheet"), "Discussion") != null);
      clickText(ScreenTestBase.sheetView(activity, "ModPostPickFlairRadioSelectionDialogBottomSheet"), "Edit text");
      // Read straight after the click, because clickText has already idled the looper and shown
      // the dialog.
      EditPostFlairDialog edit = (EditPostFlairDialog) activity.getSupportFragmentManager().findFragmentByTag("EditPostFlairDialog");
      assertNotNull(edit);
      assertEquals("", edit.mTextInputEditText.getText().toString());
   }

   /**
    * Climbs from the view that holds the text up to the first clickable ancestor, because rows
    * often put the click listener on a parent rather than on the TextView.
    */
   private static void clickText(View root, String text) {
      View v = SheetsTest.findText(root, text);
      assertNotNull(text, v);
      while (!v.isClickable()) v = (View) v.getParent();
      v.performClick();
      Shadows.shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void longPressOnTheSavedBookmarkUnsaves() {
      login("alice");
      // Created in code with no attributes, inside the host activity's context.
      SaveButton button = new SaveButton(host(), null);
      button.setPost(post("androiddev", "1a2b3e"));
      button.performLongClick();
      // Only the server's saved mark for alice shows that the long press sent an unsave.
      waitFor("the post unsaved", () -> !state.mark("alice", "saved").contains("t3_1a2b3e"));
   }

   @Test
   public void mediaViewerGetsThePostsSubredditAndComments() {
      Post sunset = post("pics", "2b3c4d");
      // No login is needed. Robolectric records the Intent that LinkOpener starts, and the next
      // lines read it back.
      LinkOpener.open(context, null, sunset);
      Intent viewer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      assertEquals("pics", viewer.getStringExtra("subreddit"));
      assertEquals("https://i.imgur.com/RfhJhfx.jpg", viewer.getStringExtra("url_content"));
      assertEquals("/r/pics/comments/2b3c4d/sunset_over_the_lake/", viewer.getStringExtra("comments_url"));
   }

   @Test
   public void taggingAUserStoresTheTagUnderTheLookedUpName() {
      login("alice");
      // waitFor polls until the tag can be read through hasTag.
      UserTagManager.getInstance().addTag("alice", "bob", "friend");
      waitFor("the tag", () -> UserTagManager.getInstance().hasTag("bob"));
      assertEquals("friend", UserTagManager.getInstance().getTag("bob"));
      UserTagManager.getInstance().removeTagFromNotification("alice", "bob");
      // Checked with no wait, so the removal must show in hasTag as soon as the call returns.
      assertFalse(UserTagManager.getInstance().hasTag("bob"));
   }
}
