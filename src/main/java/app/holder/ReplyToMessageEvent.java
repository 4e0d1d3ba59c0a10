package app.holder;

import app.model2.Message;

/**
 * Posted from the message options when the user asks to reply to a message.
 */
public class ReplyToMessageEvent {
   public final Message value;

   public ReplyToMessageEvent(Message value) {
      this.value = value;
   }
}
