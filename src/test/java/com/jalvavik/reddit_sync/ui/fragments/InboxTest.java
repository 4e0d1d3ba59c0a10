/*
 * Opens the messaging screen on section 0 as alice and finds the fragment in content_wrapper. It
 * checks that the fragment has a presenter, that the presenter loads messages within about ten
 * seconds, and that a laid-out row shows bob's message text. containsText is a package-private
 * recursive search of a view tree.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.request.ApiTestBase;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class InboxTest extends ApiTestBase {
   @Test
   public void inboxShowsTheUsersMessages() throws Exception {
      login("alice");
      Intent intent = new Intent(context, MessagingActivity.class).putExtra("section", 0);
      MessagingActivity activity = Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
      MessagingFragment inbox = (MessagingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
      assertNotNull(inbox);
      assertNotNull("presenter", inbox.presenter);
      // Runs up to 100 rounds of a 100 ms sleep followed by a main-looper idle, about ten seconds
      // in all. The sleep gives background loading time, and idle runs whatever was queued on the
      // main looper meanwhile.
      for (int i = 0; i < 100 && inbox.presenter.getMessageCount() == 0; i++) {
         Thread.sleep(100);
         Shadows.shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue("messages loaded", inbox.presenter.getMessageCount() > 0);
      // Lays the list out by hand so its rows are bound before the text search; only rows inside
      // 1080 by 1920 are searched.
      inbox.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      inbox.mRecyclerView.layout(0, 0, 1080, 1920);
      assertTrue("bob's message shown", containsText(inbox.mRecyclerView, "Did you see my question"));
   }

   static boolean containsText(View v, String text) {
      // A match anywhere inside a TextView's text counts, so the start of a longer message body is
      // enough.
      if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) return true;
      if (v instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (containsText(((ViewGroup) v).getChildAt(i), text)) return true;
         }
      }
      return false;
   }
}
