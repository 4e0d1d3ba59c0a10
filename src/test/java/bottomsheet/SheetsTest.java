/*
 * Opens each bottom sheet as the app does, drives it by tapping its rows, and checks the result
 * where it lands: an event on the shared Bus, the clipboard, or the in-process API server's state.
 * The test instance registers with the Bus before each test and unregisters after. Its two
 * subscriber methods record the sort and view events in order. Sheets that need no thread are
 * hosted by a bare MessagingActivity. The comment sheets open a real thread in CommentsActivity,
 * and each of those tests destroys its screen at the end.
 */
package bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialogs.ChangeViewBottomSheet;
import app.dialogs.SubredditSortDialog;
import app.eventbus.Bus;
import app.eventbus.Subscribe;
import app.model.PositionHolder;
import app.model.StringPair;
import app.post.Post;
import app.util.PostMoreLauncher;
import app.request.ScreenTestBase;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SheetsTest extends ScreenTestBase {
   /**
    * Events received from the Bus in arrival order; JUnit makes a new instance per test, so each
    * test starts with an empty list.
    */
   private final List<Object> events = new ArrayList<>();

   @Subscribe
   public void onSort(StringPair e) {
      events.add(e);
   }

   @Subscribe
   public void onView(PositionHolder e) {
      events.add(e);
   }

   @Before
   public void setUp() {
      // Registering puts onSort and onView on the Bus, so the sheets' posts land in events.
      Bus.getInstance().register(this);
   }

   @After
   public void tearDown() {
      // Unregistered so that events from later tests don't reach this instance.
      Bus.getInstance().unregister(this);
   }

   private FragmentActivity host() {
      // A MessagingActivity set up through resume, used only as a FragmentActivity that hosts the
      // sheets.
      return Robolectric.buildActivity(MessagingActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class)).setup().get();
   }

   @Test
   public void sortSheetChoiceIsPosted() {
      FragmentActivity activity = host();
      BottomSheetLauncher.show(SubredditSortDialog.class, activity.getSupportFragmentManager(),
            SubredditSortDialog.createArguments("androiddev", "hot", null));
      // The tap on "New" posts exactly one StringPair whose first value is the chosen label.
      click(sheetView(activity, "SubredditSortDialog"), "New");
      assertEquals(1, events.size());
      assertEquals("New", ((StringPair) events.get(0)).first);
   }

   @Test
   public void viewSheetChoiceIsPosted() {
      FragmentActivity activity = host();
      BottomSheetLauncher.showDefault(ChangeViewBottomSheet.class, activity.getSupportFragmentManager());
      click(sheetView(activity, "ChangeViewBottomSheet"), "Cards");
      // Cards is reported as position 4; only the last event is checked.
      assertEquals(4, ((PositionHolder) events.get(events.size() - 1)).position);
      // The sheet hides; only its "Customize view" button opens the settings
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
   }

   @Test
   public void postSheetUpvoteReachesTheServer() {
      login("alice");
      FragmentActivity activity = host();
      // A post built in memory; the server records the vote against t3_ plus this id.
      Post post = Post.createPost("1a2b3c", "androiddev", "https://www.reddit.com/r/androiddev/comments/1a2b3c/");
      PostMoreLauncher.showPostMoreSheet(activity, 0, post);
      View root = sheetView(activity, "PostMoreBottomSheetFragment");
      root.findViewById(R.id.more_upvote).performClick();
      // Polls up to 100 times, sleeping 100 ms and then draining the main looper each round (about
      // ten seconds in all), until the server holds an upvote, 1, from alice.
      for (int i = 0; i < 100 && server.getState().vote("alice", "t3_1a2b3c") != 1; i++) {
         try { Thread.sleep(100); } catch (InterruptedException ignored) { }
         Shadows.shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(1, server.getState().vote("alice", "t3_1a2b3c"));
   }

   /** From the feed: More → Add to multireddit outlives the More sheet, and its pick adds the post's subreddit. */
   @Test
   public void postSheetAddsTheSubredditToAMultireddit() throws Exception {
      login("alice");
      ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
      FragmentActivity main = screen.get();
      RecyclerView list = main.findViewById(R.id.recyclerView);
      feedShowing(main, "Android 15 developer preview released");
      View post = findText(list, "Android 15 developer preview released");
      while (post.getParent() != list) post = (View) post.getParent();
      post.findViewById(R.id.more).performClick();
      sheetView(main, "PostMoreBottomSheetFragment").findViewById(R.id.more_add_multi).performClick();
      // A second of looper time lets the More sheet close; the multireddit dialog must still open
      // after it is gone.
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      assertNull(main.getSupportFragmentManager().findFragmentByTag("PostMoreBottomSheetFragment"));
      // Waits until the dialog lists the user's "cute" multireddit.
      await(() -> findText(sheetView(main, "AddToMultiredditDialog"), "cute"));
      click(sheetView(main, "AddToMultiredditDialog"), "cute");
      sheetView(main, "AddToMultiredditDialog").findViewById(R.id.action_button_positive).performClick();
      // Done once the server's "cute" multireddit for alice lists androiddev, the post's
      // subreddit.
      await(() -> state.multi("alice", "cute").get("subreddits").toString().contains("\"androiddev\"") ? true : null);
      screen.pause().stop().destroy();
   }

   @Test
   public void commentSheetCopiesTheAuthor() {
      FragmentActivity activity = host();
      Post comment = Post.createExampleComment();
      BottomSheetLauncher.show(app.dialogs.CommentOptionsSheet.class, activity.getSupportFragmentManager(),
            app.dialogs.CommentOptionsSheet.createArgs(comment, false));
      click(sheetView(activity, "CommentOptionsSheet"), "Copy...");
      // Copy... opens a second sheet, CommentCopyDialog, where Copy username puts the author on
      // the clipboard.
      click(sheetView(activity, "CommentCopyDialog"), "Copy username");
      android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
      assertEquals("example_user", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
   }

   /** Text selected from right to left in the Select text dialog is copied, not a crash. */
   @Test
   public void commentSelectTextCopiesABackwardsSelection() throws InterruptedException {
      ActivityController<CommentsActivity> screen = commentOptions("c00001");
      click(opened(screen.get(), "CommentOptionsSheet"), "Select text");
      androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
      android.widget.TextView text = dialog.findViewById(R.id.select);
      // Start 6 and end 2 make a backwards selection; the expected copy is the span between
      // offsets 2 and 6, four characters.
      android.text.Selection.setSelection((android.text.Spannable) text.getText(), 6, 2);
      dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
      // Lets the copy run on the main looper before the clipboard is read.
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      android.content.ClipboardManager clipboard = (android.content.ClipboardManager) screen.get().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
      assertEquals("int ", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
      screen.pause().stop().destroy();
   }

   /** Opens the thread as the feed does and taps the More button of the comment. */
   private ActivityController<CommentsActivity> commentOptions(String id) throws InterruptedException {
      // The thread's progress bars redraw without end: frames at a device's pace
      ShadowChoreographer.setPaused(true);
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
      // Always thread 1a2b3d in androiddev; the caller owns the returned controller and must
      // destroy it.
      ActivityController<CommentsActivity> screen = Robolectric.buildActivity(CommentsActivity.class,
            CommentsActivity.createNpIntent(context, "1a2b3d", null, "androiddev", false)).setup();
      RecyclerView list = screen.get().findViewById(R.id.fragment_comments_recycler_view);
      // await yields the comment's row once it is in the list, and then its more button is tapped.
      await(() -> commentRow(list, id)).findViewById(R.id.comment_actions_more).performClick();
      return screen;
   }

   /** The sheet under the tag once it has opened at a device's pace. */
   private static View opened(FragmentActivity activity, String tag) throws InterruptedException {
      // Waits for the fragment to be added, then gives it a second of looper time before its view
      // is read.
      await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag));
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      return sheetView(activity, tag);
   }

   @Test
   public void commentInboxRepliesReachTheServer() throws InterruptedException {
      login("alice");
      ActivityController<CommentsActivity> screen = commentOptions("c00001");
      // The label shows inbox replies as currently enabled; the next sheet turns them off.
      click(opened(screen.get(), "CommentOptionsSheet"), "Inbox replies (enabled)");
      click(opened(screen.get(), "InboxRepliesBottomSheet"), "Disable");
      // Succeeds once the server's comment has send_replies false; the lambda returns null while
      // it is still true.
      await(() -> state.thing("t1_c00001").get("send_replies").getAsBoolean() ? null : true);
      screen.pause().stop().destroy();
   }

   @Test
   public void commentCopyPermalinkCopiesTheCommentsLink() throws InterruptedException {
      ActivityController<CommentsActivity> screen = commentOptions("c00001");
      click(opened(screen.get(), "CommentOptionsSheet"), "Copy...");
      click(opened(screen.get(), "CommentCopyDialog"), "Copy permalink");
      android.content.ClipboardManager clipboard = (android.content.ClipboardManager) screen.get().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
      // The comment's permalink is the thread's link with the comment id appended.
      assertEquals("https://www.reddit.com/r/androiddev/comments/1a2b3d/how_do_i_test_volley_requests/c00001/",
            String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
      screen.pause().stop().destroy();
   }
}
