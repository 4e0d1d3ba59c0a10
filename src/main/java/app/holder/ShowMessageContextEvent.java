package app.holder;

import app.model2.Message;

/**
 * Posted from the message options when the user asks to see the thread a message came from.
 */
public class ShowMessageContextEvent {
   public final Message value;

   public ShowMessageContextEvent(Message value) {
      this.value = value;
   }
}
