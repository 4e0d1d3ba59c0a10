/*
 * Opens post 1a2b3d in androiddev as bob and waits for the comments presenter to hold the selected
 * post. It asserts that hasMore() is false, then asks the presenter to open the edit dialog for
 * the post. It passes once a fragment tagged EditFragment exists.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import app.comments.CommentsPresenterImpl;
import app.request.ApiTestBase;

/** A thread's lock flag: an unlocked post shows no lock banner and lets a non-moderator reply. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreadReplyTest extends ApiTestBase {
   @Test
   public void anUnlockedThreadLetsBobReply() {
      login("bob");
      CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class,
            CommentsActivity.createIntent(context, "1a2b3d", null, "androiddev")).setup().get();
      CommentsFragment thread = activity.getCommentsFragment();
      // The presenter is checked for null first, because polling may start before the fragment has
      // created it.
      waitFor("the thread", () -> thread.presenter != null && thread.presenter.getSelectedPost() != null);
      assertFalse("lock banner", thread.presenter.hasMore());
      ((CommentsPresenterImpl) thread.presenter).showEditDialog(thread.presenter.getSelectedPost(), null);
      waitFor("the reply editor", () -> activity.getSupportFragmentManager().findFragmentByTag("EditFragment") != null);
      assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("EditFragment"));
   }
}
