package app.holder;

import app.model2.Message;

/**
 * Posted from the message options when the user asks to delete a message.
 */
public class DeleteMessageEvent {
   public final Message value;

   public DeleteMessageEvent(Message value) {
      this.value = value;
   }
}
