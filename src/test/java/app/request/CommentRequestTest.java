/*
 * Sends comment submit, edit and delete requests through the app's dispatcher as a signed-in user,
 * then polls the test server's RedditState until each change shows there. Every request is
 * followed by waitFor before the next one is sent, because the requests run on background threads
 * and answer on the main looper.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import org.junit.Test;

import app.post.Post;

public class CommentRequestTest extends ApiTestBase {

   /**
    * Both body and author must match, so the same text written by another user does not count.
    */
   private boolean hasComment(String postId, String author, String body) {
      for (JsonObject c : state.commentsOf(postId)) {
         if (body.equals(c.get("body").getAsString()) && author.equals(c.get("author").getAsString())) {
            return true;
         }
      }
      return false;
   }

   /** A reply to the post and a reply to a comment both appear in the thread. */
   @Test
   public void replyAppearsInThread() {
      login("carol");
      Post post = Post.createPost("1a2b3d", "androiddev", "https://example.com");
      send(new SubmitCommentRequest(context, null, post, null, "A top-level answer.", 0, false, null));
      waitFor("the reply to the post", () -> hasComment("1a2b3d", "carol", "A top-level answer."));

      // A Post built with a comment's id is passed as the parent; the server must record it as
      // parent_id with the t1_ prefix.
      Post comment = Post.createPost("c00001", "androiddev", "https://example.com");
      send(new SubmitCommentRequest(context, null, post, comment, "A nested answer.", 1, false, null));
      waitFor("the reply to the comment", () -> hasComment("1a2b3d", "carol", "A nested answer."));
      for (JsonObject c : state.commentsOf("1a2b3d")) {
         if (c.get("body").getAsString().equals("A nested answer.")) {
            assertEquals("t1_c00001", c.get("parent_id").getAsString());
         }
      }
   }

   /** Editing a self post changes its text; editing a comment changes its body. */
   @Test
   public void editPostAndComment() {
      login("alice");
      send(new EditTextRequest(context, "1a2b3c", "Edited question thread."));
      waitFor("the post edit", () -> state.thing("t3_1a2b3c").get("selftext").getAsString().equals("Edited question thread."));

      Post comment = Post.createPost("c00003", "androiddev", "https://example.com");
      // Given no post but a comment, SubmitCommentRequest is expected to edit that comment's body
      // instead of replying to it.
      send(new SubmitCommentRequest(context, null, null, comment, "Edited comment.", 3, false, null));
      waitFor("the comment edit", () -> state.thing("t1_c00003").get("body").getAsString().equals("Edited comment."));
   }

   /** Deleting a comment and a post removes them from the server. */
   @Test
   public void deleteCommentAndPost() {
      login("alice");
      send(new DeleteCommentRequest(context, "c00003"));
      // Either outcome passes: the comment is gone from the state, or it is kept with its body set
      // to "[deleted]".
      waitFor("the comment deleted", () -> state.thing("t1_c00003") == null
            || state.thing("t1_c00003").get("body").getAsString().equals("[deleted]"));

      send(new DeletePostRequest("1a2b3f"));
      waitFor("the post deleted", () -> state.thing("t3_1a2b3f") == null);
      assertNull(state.thing("t3_1a2b3f"));
   }
}
