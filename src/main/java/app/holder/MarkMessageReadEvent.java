package app.holder;

import app.model2.Message;

/**
 * Posted from the message options when the user marks a message as read.
 */
public class MarkMessageReadEvent {
   public final Message value;

   public MarkMessageReadEvent(Message value) {
      this.value = value;
   }
}
