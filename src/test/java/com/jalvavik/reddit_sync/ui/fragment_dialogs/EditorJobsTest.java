/*
 * Runs each job of the text editor from the screen that opens it, then checks the result in the
 * state the base class exposes as state. Tests open screens through open, which records each
 * controller so that the After method can destroy them; signIn logs alice in before every test.
 * The static helpers step, until, editor, type, send and clickInSheet idle or poll the main looper
 * against a 30 second deadline, and EditorToolsTest reuses them. A typical path is: open a screen,
 * reach the editor through a button or a sheet, wait for its fragment under the tag EditFragment,
 * type, send, and wait until the reply, edit or message appears in state.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.request.ScreenTestBase;

/**
 * The text editor's jobs, each from the screen that opens it, sent to the API replacement: a
 * reply to a post and to a comment, an edit of an own comment and of an own post, a new message.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest extends ScreenTestBase {
   /**
    * Holds the controller of every screen a test opened, in the order opened, for closeScreens.
    */
   private final List<ActivityController<?>> screens = new ArrayList<>();

   @Before
   public void signIn() {
      login("alice");
   }

   /** Closes the screens, so their editors leave the event bus. */
   @After
   public void closeScreens() {
      for (ActivityController<?> screen : screens) {
         // Each screen goes through pause, stop and destroy in that order, as the lifecycle
         // requires.
         screen.pause().stop().destroy();
      }
   }

   private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
      ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
      screens.add(screen);
      return screen.get();
   }

   static void step() {
      // Runs everything queued on the main looper once; results that come from other threads still
      // need until.
      ShadowLooper.idleMainLooper();
   }

   /** Idles the main looper while Volley answers on its own threads, until the condition holds. */
   static void until(String what, BooleanSupplier condition) {
      // The deadline is 30 seconds from the call. The condition is checked before each wait, so a
      // condition that is already true returns at once.
      long end = System.currentTimeMillis() + 30000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
         step();
         try {
            // A short sleep gives background threads time to post their answers before the next
            // idle.
            Thread.sleep(20);
         } catch (InterruptedException e) {
            // An interrupt fails the test rather than ending the wait quietly.
            throw new AssertionError(e);
         }
      }
   }

   /** Opens a thread as the feed does (POST_ID) and waits until its comments are listed. */
   private CommentsActivity openThread(String postId, String sub) {
      Intent intent = CommentsActivity.createNpIntent(context, postId, null, sub, false);
      CommentsActivity comments = open(CommentsActivity.class, intent);
      RecyclerView list = comments.findViewById(R.id.fragment_comments_recycler_view);
      until("the thread", () -> comments.getCommentsFragment().getPresenter().getSelectedPost() != null
            && list.getAdapter() != null && list.getAdapter().getItemCount() > state.commentsOf(postId).size() / 2);
      return comments;
   }

   static EditFragment editor(FragmentActivity activity) {
      until("the editor", () -> activity.getSupportFragmentManager().findFragmentByTag("EditFragment") != null);
      // One more idle after the fragment is found runs what it posted on showing, before its view
      // is used.
      step();
      return (EditFragment) activity.getSupportFragmentManager().findFragmentByTag("EditFragment");
   }

   /** Types into the editor and presses send. */
   static void type(EditFragment editor, String text) {
      ((EditText) editor.getView().findViewById(R.id.editor_input)).setText(text);
   }

   static void send(EditFragment editor) {
      // Presses submit through the editor's own compose toolbar menu, then idles once; a send that
      // goes out over the network still needs until.
      editor.mComposeToolbar.getMenu().performIdentifierAction(R.id.menu_submit, 0);
      step();
   }

   private boolean hasComment(String postId, String parent, String body) {
      // A match needs all three of body, parent id and author alice, so an older comment with the
      // same body by another user does not count.
      return state.commentsOf(postId).stream().anyMatch(c -> body.equals(c.get("body").getAsString())
            && parent.equals(c.get("parent_id").getAsString()) && "alice".equals(c.get("author").getAsString()));
   }

   /** The list row of a comment, found by its id. */
   private static View row(FragmentActivity activity, String id) {
      View row = commentRow(activity.findViewById(R.id.fragment_comments_recycler_view), id);
      // Fails with the comment id, rather than with a null pointer later on.
      if (row == null) throw new AssertionError("no row for " + id);
      return row;
   }

   /** Clicks the nearest clickable view holding the text in a sheet shown under the tag. */
   static void clickInSheet(FragmentActivity activity, String tag, String text) {
      // Waits for the sheet's fragment under the tag before searching its view for the text.
      until(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
      click(sheetView(activity, tag), text);
   }

   @Test
   public void replyToAPostFromTheFab() {
      // A post whose author takes no inbox replies: the reply check reads that flag
      state.thing("t3_1a2b3d").addProperty("send_replies", false);
      CommentsActivity comments = openThread("1a2b3d", "androiddev");
      comments.findViewById(R.id.fab).performClick();
      EditFragment editor = editor(comments);
      // An empty reply stays in the editor with an error, and sends nothing
      send(editor);
      // Sending empty text must set an error on the input; the reply is typed only after this
      // check.
      assertNotNull(((EditText) editor.getView().findViewById(R.id.editor_input)).getError());
      type(editor, "A reply from the editor");
      send(editor);
      // A reply to the post takes the post's full name, with its t3_ prefix, as its parent.
      until("the reply", () -> hasComment("1a2b3d", "t3_1a2b3d", "A reply from the editor"));
   }

   @Test
   @Config(qualifiers = "w411dp-h891dp") // a phone's height, so that dave's comment is on screen
   public void replyToACommentFromItsReplyButton() {
      state.thing("t3_1a2b3d").addProperty("send_replies", false);
      CommentsActivity comments = openThread("1a2b3d", "androiddev");
      View row = row(comments, "c00004");
      // Clicking the row shows its actions. The row is looked up again after the idle, because the
      // list may have rebound it.
      row.performClick();
      step();
      row(comments, "c00004").findViewById(R.id.comment_actions_reply).performClick();
      EditFragment editor = editor(comments);
      type(editor, "Which version?");
      send(editor);
      // A reply to the comment takes the comment's t1_ name as its parent.
      until("the reply", () -> hasComment("1a2b3d", "t1_c00004", "Which version?"));
   }

   @Test
   public void editOwnCommentFromItsOptions() {
      state.thing("t3_1a2b3d").addProperty("send_replies", false);
      CommentsActivity comments = openThread("1a2b3d", "androiddev");
      row(comments, "c00001").findViewById(R.id.comment_actions_more).performClick();
      clickInSheet(comments, "CommentOptionsSheet", "Edit");
      EditFragment editor = editor(comments);
      // The editor must open holding the comment's current body.
      assertEquals("Point your requests at a local server with a setting.",
            ((EditText) editor.getView().findViewById(R.id.editor_input)).getText().toString());
      type(editor, "Point your requests at a local server with a system property.");
      send(editor);
      // The object is read once here; the until below reads its body field again on each round
      // until the edit lands.
      JsonObject c = state.thing("t1_c00001");
      until("the edit", () -> c.get("body").getAsString().endsWith("system property."));
   }

   @Test
   public void editOwnPostTwiceFromItsMoreSheet() throws Exception {
      MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
      feedShowing(main, "Weekly questions thread");
      String before = "Ask your questions here.\n\nBe nice.";
      // Two edits in a row: the second round checks that the editor opens with the first edit's
      // text, not the original body.
      for (String text : new String[]{"Ask your questions here, one a post.", "Ask here."}) {
         RecyclerView list = main.findViewById(R.id.recyclerView);
         View row = null;
         // The row is searched again on each round because the list rebuilds after an edit. The
         // last match wins, and a missing row fails at the click.
         for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Weekly questions thread")) row = list.getChildAt(i);
         }
         row.findViewById(R.id.more).performClick();
         clickInSheet(main, "PostMoreBottomSheetFragment", "Edit");
         EditFragment editor = editor(main);
         assertEquals(before, ((EditText) editor.getView().findViewById(R.id.editor_input)).getText().toString());
         type(editor, text);
         send(editor);
         // Waits until the feed shows the new text before the next round opens the editor again.
         feedShowing(main, text);
         before = text;
      }
   }

   @Test
   public void newMessageFromTheInbox() {
      // On this screen, chip_message opens an editor that has username and subject fields as well
      // as the body.
      MessagingActivity inbox = open(MessagingActivity.class, new Intent(context, MessagingActivity.class).putExtra("section", 0));
      inbox.findViewById(R.id.chip_message).performClick();
      EditFragment editor = editor(inbox);
      ((EditText) editor.getView().findViewById(R.id.fragment_edit_username)).setText("bob");
      ((EditText) editor.getView().findViewById(R.id.fragment_edit_subject)).setText("Lunch");
      type(editor, "Lunch at noon?");
      send(editor);
      // Done once bob's inbox in state holds a message with exactly this body.
      until("the message", () -> state.inbox("bob").stream().anyMatch(m -> "Lunch at noon?".equals(m.get("body").getAsString())));
   }
}
