/*
 * Sends votes as alice and checks the server's per-user vote and the post's score. An upvote
 * raises the score by one, repeating it clears the vote and restores the score, and a comment
 * takes a downvote.
 */
package app.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VoteRequestTest extends ApiTestBase {

   /** An upvote sets the user's likes and raises the score; voting the same way again clears it. */
   @Test
   public void voteChangesLikesAndScore() {
      login("alice");
      int score = state.thing("t3_1a2b3d").get("score").getAsInt();

      // The arguments read as kind (0 for a post), id, the previous vote and the new vote, here
      // going from 0 to 1.
      send(new VoteRequest(context, 0, "1a2b3d", 0, 1));
      waitFor("the upvote", () -> state.vote("alice", "t3_1a2b3d") == 1);
      assertEquals(score + 1, state.thing("t3_1a2b3d").get("score").getAsInt());

      // The previous vote 1 matches the new vote 1, so the vote is cleared.
      send(new VoteRequest(context, 0, "1a2b3d", 1, 1));
      waitFor("the vote cleared", () -> state.vote("alice", "t3_1a2b3d") == 0);
      assertEquals(score, state.thing("t3_1a2b3d").get("score").getAsInt());

      // Kind 1 targets a comment, which the server stores under the t1_ prefix.
      send(new VoteRequest(context, 1, "c00002", 0, -1));
      waitFor("the comment downvote", () -> state.vote("alice", "t1_c00002") == -1);
   }
}
