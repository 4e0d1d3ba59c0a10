/*
 * Sends save, hide, report and send-replies requests as the logged-in user, then polls the server
 * state until the change appears. None of these requests is given a listener, so waitFor on the
 * state is the only sign of completion.
 */
package app.request;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.post.Post;

public class SaveHideReportRequestTest extends ApiTestBase {

   @Test
   public void saveAndUnsave() {
      login("bob");
      // The boolean selects the direction: false saves and true unsaves, as the two waits below
      // check.
      send(new SaveRequest(context, "t3", "1a2b3c", false, null));
      waitFor("saved", () -> state.mark("bob", "saved").contains("t3_1a2b3c"));
      send(new SaveRequest(context, "t3", "1a2b3c", true, null));
      waitFor("unsaved", () -> !state.mark("bob", "saved").contains("t3_1a2b3c"));
   }

   @Test
   public void hideAndUnhide() {
      login("alice");
      Post post = Post.createPost("2b3c4e", "pics", "https://example.com");
      // The last argument selects the direction: 0 hides and 1 unhides.
      send(new HidePostRequest(context, post, 0));
      waitFor("hidden", () -> state.mark("alice", "hidden").contains("t3_2b3c4e"));
      send(new HidePostRequest(context, post, 1));
      waitFor("unhidden", () -> !state.mark("alice", "hidden").contains("t3_2b3c4e"));
   }

   @Test
   public void reportCountsOnThePost() {
      login("bob");
      // The count is read first so the wait needs only an increase, whatever the seeded number
      // was.
      int before = state.thing("t3_3c4d5e").get("num_reports").getAsInt();
      send(new ReportRequest(context, 3, "3c4d5e", "Spam"));
      waitFor("the report", () -> state.thing("t3_3c4d5e").get("num_reports").getAsInt() > before);
      // The reason is checked in the record's JSON text, not in a named field.
      assertTrue(state.thing("t3_3c4d5e").toString().contains("Spam"));
   }

   @Test
   public void sendRepliesOff() {
      login("alice");
      // false turns reply notifications off, and the wait reads send_replies back as false.
      send(new SendRepliesRequest(context, 3, "1a2b3c", false, null, null));
      waitFor("send_replies off", () -> !state.thing("t3_1a2b3c").get("send_replies").getAsBoolean());
   }
}
