/*
 * Exercises the new-message editor's tool buttons inside the inbox screen, reusing
 * EditorJobsTest's static helpers to find the editor and to idle or poll the main looper. Setup
 * initializes Firebase, logs alice in, deletes every stored draft and opens the inbox. Teardown
 * destroys the screen and deletes the drafts again, so each test sees only the drafts it made. The
 * screen and inbox fields point at the latest inbox, which openInbox replaces.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.FirebaseApp;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.drafts.DraftManager;
import app.request.ApiTestBase;

/** The editor's own tools, in the inbox's new-message editor: formatting, links, preview and drafts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest extends ApiTestBase {
   private ActivityController<MessagingActivity> screen;
   private MessagingActivity inbox;

   @Before
   public void signIn() {
      // Firebase is set up first, before the login and before the screen opens.
      FirebaseApp.initializeApp(context);
      login("alice");
      // Drafts are stored outside the activity, so leftovers from another test are removed before
      // this one starts.
      for (String draft : DraftManager.getDrafts()) {
         DraftManager.removeDraft(draft);
      }
      openInbox();
   }

   private void openInbox() {
      screen = Robolectric.buildActivity(MessagingActivity.class,
            new Intent(context, MessagingActivity.class).putExtra("section", 0)).setup();
      inbox = screen.get();
   }

   @After
   public void clearDrafts() {
      screen.pause().stop().destroy();
      for (String draft : DraftManager.getDrafts()) {
         DraftManager.removeDraft(draft);
      }
   }

   private EditText compose() {
      inbox.findViewById(R.id.chip_message).performClick();
      // The chip click opens the editor; the helper waits for it before the input is returned.
      return EditorJobsTest.editor(inbox).getView().findViewById(R.id.editor_input);
   }

   private void press(int id) {
      EditorJobsTest.editor(inbox).getView().findViewById(id).performClick();
      // One idle after the click lets the button's effect reach the text or open its dialog.
      EditorJobsTest.step();
   }

   @Test
   public void formatLinkAndPreview() {
      EditText input = compose();
      input.setText("hello");
      // Selecting all five characters makes bold wrap the selection: hello becomes **hello**.
      input.setSelection(0, 5);
      // Each button shows its icon
      assertNotNull(((android.widget.ImageButton) EditorJobsTest.editor(inbox).getView().findViewById(R.id.format_bold)).getDrawable());
      press(R.id.format_bold);
      assertEquals("**hello**", input.getText().toString());

      // The cursor moves to the end, index 9, so the link is appended after the bold text.
      input.setSelection(input.length());
      press(R.id.format_link);
      androidx.appcompat.app.AlertDialog link = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
      ((EditText) link.findViewById(R.id.links_view_title)).setText("docs");
      ((EditText) link.findViewById(R.id.links_view_url)).setText("example.com");
      link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      EditorJobsTest.step();
      assertEquals("**hello**[docs](http://example.com/)", input.getText().toString());

      press(R.id.format_preview);
      // The preview sheet appears asynchronously, so the test waits for its fragment and idles the
      // looper once more before reading its dialog.
      EditorJobsTest.until("the preview", () -> inbox.getSupportFragmentManager().findFragmentByTag("PreviewCommentBottomSheetFragment") != null);
      EditorJobsTest.step();
      DialogFragment preview = (DialogFragment) inbox.getSupportFragmentManager().findFragmentByTag("PreviewCommentBottomSheetFragment");
      android.widget.TextView html = preview.getDialog().findViewById(R.id.html);
      // The rendered text is the message, and it must still contain the word hello.
      assertTrue(String.valueOf(html.getText()), html.getText().toString().contains("hello"));
   }

   @Test
   public void draftKeptOnLeavingAndRestored() {
      EditText input = compose();
      input.setText("Half a thought");
      EditFragment editor = EditorJobsTest.editor(inbox);
      // The back key asks whether to keep the text. The sheet's icon pulses while it is shown,
      // so its transactions run without idling the looper.
      editor.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      FragmentManager screens = inbox.getSupportFragmentManager();
      screens.executePendingTransactions();
      // The discard sheet's window is measured at full width and at most the screen's height, then
      // laid out at its measured height, so findText searches views that have a size.
      View sheet = ((DialogFragment) screens.findFragmentByTag("DiscardDraftDialog")).getDialog().getWindow().getDecorView();
      sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
      View save = EditorJobsTest.findText(sheet, "Save draft");
      while (!save.isClickable()) save = (View) save.getParent();
      save.performClick();
      screens.executePendingTransactions();
      // Saving must close the editor and also store the text as a draft.
      assertNull("the editor closed", screens.findFragmentByTag("EditFragment"));
      assertTrue(DraftManager.getDrafts().contains("Half a thought"));

      // A new editor offers the draft and puts it back in
      inbox.finish();
      openInbox();
      input = compose();
      press(R.id.format_draft);
      // The draft list is the latest dialog; it is sized the same way as the discard sheet before
      // its text is searched.
      View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      list.layout(0, 0, 1080, list.getMeasuredHeight());
      EditorJobsTest.findText(list, "Half a thought").performClick();
      EditorJobsTest.step();
      // Picking the draft puts its text into the new editor's input.
      assertEquals("Half a thought", input.getText().toString());
   }
}
