/*
 * Sends message compose, inbox list, unread count and mark-read requests as alice, then checks
 * both the listener answers collected with await and the test server's state. The mark-read test
 * reads the count, marks one message read and reads the count again, so those three requests must
 * run in that order.
 */
package app.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MessageRequestTest extends ApiTestBase {

   /** A composed message lands in the recipient's inbox. */
   @Test
   public void composeLandsInInbox() {
      login("alice");
      AtomicReference<Boolean> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new ComposeMessageRequest(context, "carol", "Meetup", "Are you coming?", null, null, answer::set, error::set));
      assertTrue(await(answer, error));
      boolean found = false;
      for (JsonObject m : state.inbox("carol")) {
         // With |= the flag stays true once any message matches.
         found |= m.get("subject").getAsString().equals("Meetup") && m.get("author").getAsString().equals("alice");
      }
      assertTrue(found);
   }

   /** The inbox lists the user's messages. */
   @Test
   public void inboxListsMessages() {
      login("alice");
      AtomicReference<app.model2.Message[]> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new MessageListRequest(context, 0, null, answer::set, error::set));
      boolean found = false;
      for (app.model2.Message m : await(answer, error)) {
         // A message matches on subject and author only.
         found |= "Hello".equals(m.subject) && "bob".equals(m.author);
      }
      assertTrue(found);
   }

   /** Marking a message read clears its new flag and lowers the unread count. */
   @Test
   public void markRead() {
      login("alice");
      AtomicReference<Integer> count = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new InboxCountRequest(context, count::set, error::set));
      int before = await(count, error);
      // The count must start above zero, or the drop checked at the end could not happen.
      assertTrue(before > 0);
      assertTrue(state.thing("t4_m00001").get("new").getAsBoolean());
      // The message is passed by its bare id; the server state holds it as t4_m00001.
      send(new MarkMessageReadRequest(context, 4, "m00001"));
      waitFor("the message read", () -> !state.thing("t4_m00001").get("new").getAsBoolean());
      assertFalse(state.thing("t4_m00001").get("new").getAsBoolean());
      // await returns as soon as the reference is non-null, so without this reset the old count
      // would pass without waiting for the second request.
      count.set(null);
      send(new InboxCountRequest(context, count::set, error::set));
      // Worked example: if the first count was 2, the second must be 1.
      assertTrue(await(count, error) == before - 1);
   }
}
