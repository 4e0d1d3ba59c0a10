package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.viewholders.messaging.MessageHolder;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.request.ApiTestBase;

/** A reply to a message from the inbox, through its options sheet and the editor, to the API replacement. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageReplyTest extends ApiTestBase {
   private ActivityController<MessagingActivity> screen;

   @After
   public void closeScreen() {
      if (screen != null) screen.pause().stop().destroy();
   }

   private static void until(String what, BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 30000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
         ShadowLooper.idleMainLooper();
         try {
            Thread.sleep(20);
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }
   }

   /** The inbox row of a message, found by its id once the list has laid it out. */
   private static MessageHolder row(RecyclerView list, String id) {
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, 1920);
      for (int i = 0; i < list.getChildCount(); i++) {
         RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
         if (holder instanceof MessageHolder && ((MessageHolder) holder).getMessage() != null
               && id.equals(((MessageHolder) holder).getMessage().id)) {
            return (MessageHolder) holder;
         }
      }
      return null;
   }

   private static View findText(View v, String text) {
      if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
      if (v instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
         }
      }
      return null;
   }

   @Test
   public void replyToAMessageFromTheInbox() {
      FirebaseApp.initializeApp(context);
      login("alice");
      screen = Robolectric.buildActivity(MessagingActivity.class,
            new Intent(context, MessagingActivity.class).putExtra("section", 0)).setup();
      MessagingActivity inbox = screen.get();
      RecyclerView list = inbox.findViewById(R.id.fragment_messages_recycler);
      until("bob's message", () -> row(list, "m00001") != null);
      row(list, "m00001").itemView.findViewById(R.id.holder_message_more).performClick();

      until("the options sheet", () -> inbox.getSupportFragmentManager().findFragmentByTag("MessageOptionsSheet") != null);
      ShadowLooper.idleMainLooper();
      View sheet = ((DialogFragment) inbox.getSupportFragmentManager().findFragmentByTag("MessageOptionsSheet")).getDialog().getWindow().getDecorView();
      sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
      View reply = findText(sheet, "Reply");
      assertNotNull("Reply in the sheet", reply);
      while (!reply.isClickable() && reply.getParent() instanceof View) reply = (View) reply.getParent();
      reply.performClick();

      until("the editor", () -> inbox.getSupportFragmentManager().findFragmentByTag("EditFragment") != null);
      ShadowLooper.idleMainLooper();
      EditFragment editor = (EditFragment) inbox.getSupportFragmentManager().findFragmentByTag("EditFragment");
      ((EditText) editor.getView().findViewById(R.id.editor_input)).setText("Thanks, I saw it.");
      editor.mComposeToolbar.getMenu().performIdentifierAction(R.id.menu_submit, 0);

      until("the reply in bob's inbox", () -> state.inbox("bob").stream().anyMatch(m -> "Thanks, I saw it.".equals(m.get("body").getAsString())));
      JsonObject sent = state.inbox("bob").stream().filter(m -> "Thanks, I saw it.".equals(m.get("body").getAsString())).findFirst().get();
      assertEquals("alice", sent.get("author").getAsString());
      assertEquals("t4_m00001", sent.get("parent_id").getAsString());
   }
}
