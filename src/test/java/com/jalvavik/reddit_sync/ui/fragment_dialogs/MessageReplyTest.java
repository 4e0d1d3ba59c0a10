/*
 * Drives alice's inbox through a reply to message m00001. It opens the messaging screen on section
 * 0 and waits until the row for m00001 is laid out. It then taps the row's more button, picks
 * Reply in the options sheet, and types and sends through the editor helpers. Finally it polls
 * bob's inbox in the test state until the reply appears, and checks the reply's author and parent.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.viewholders.messaging.MessageHolder;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.request.ScreenTestBase;

/** A reply to a message from the inbox, through its options sheet and the editor, to the API replacement. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageReplyTest extends ScreenTestBase {
   /**
    * Set only once the activity is built, so it stays null if login or setup fails first; this is
    * why closeScreen checks it before tearing down.
    */
   private ActivityController<MessagingActivity> screen;

   @After
   public void closeScreen() {
      if (screen != null) screen.pause().stop().destroy();
   }

   /** The inbox row of a message, found by its id once the list has laid it out. */
   private static MessageHolder row(RecyclerView list, String id) {
      // Measuring and laying out on each call binds rows for whatever data has arrived since the
      // last poll. Only rows that fit in 1080 by 1920 get view holders, so a message below that
      // area is not found.
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, 1920);
      for (int i = 0; i < list.getChildCount(); i++) {
         RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
         // Holders of other types, and holders not yet given a message, are passed over;
         // getMessage() is checked for null before its id is read.
         if (holder instanceof MessageHolder && ((MessageHolder) holder).getMessage() != null
               && id.equals(((MessageHolder) holder).getMessage().id)) {
            return (MessageHolder) holder;
         }
      }
      // Null means the row is not laid out yet, which the waits in the test treat as keep polling.
      return null;
   }

   @Test
   public void replyToAMessageFromTheInbox() {
      login("alice");
      screen = Robolectric.buildActivity(MessagingActivity.class,
            new Intent(context, MessagingActivity.class).putExtra("section", 0)).setup();
      MessagingActivity inbox = screen.get();
      RecyclerView list = inbox.findViewById(R.id.fragment_messages_recycler);
      // The inbox may still be empty right after setup, so the test polls rather than asserting at
      // once.
      EditorJobsTest.until("bob's message", () -> row(list, "m00001") != null);
      // The row is looked up again because the wait keeps no result from its lambda.
      row(list, "m00001").itemView.findViewById(R.id.holder_message_more).performClick();

      EditorJobsTest.clickInSheet(inbox, "MessageOptionsSheet", "Reply");

      EditFragment editor = EditorJobsTest.editor(inbox);
      EditorJobsTest.type(editor, "Thanks, I saw it.");
      EditorJobsTest.send(editor);

      // The reply shows up in bob's inbox only after sending completes, so it is polled for by its
      // exact body.
      EditorJobsTest.until("the reply in bob's inbox", () -> state.inbox("bob").stream().anyMatch(m -> "Thanks, I saw it.".equals(m.get("body").getAsString())));
      // get() cannot fail here, since the wait above already saw a match for the same filter.
      JsonObject sent = state.inbox("bob").stream().filter(m -> "Thanks, I saw it.".equals(m.get("body").getAsString())).findFirst().get();
      assertEquals("alice", sent.get("author").getAsString());
      // t4_ plus the id is the fullname of a message, so the reply must point at m00001 itself.
      assertEquals("t4_m00001", sent.get("parent_id").getAsString());
   }
}
