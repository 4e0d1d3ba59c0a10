package app.holder;

import app.model2.Message;

/**
 * Posted from the message options when the user asks to block the author of a message.
 */
public class BlockMessageAuthorEvent {
   public final Message value;

   public BlockMessageAuthorEvent(Message value) {
      this.value = value;
   }
}
