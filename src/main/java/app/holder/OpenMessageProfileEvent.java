package app.holder;

import app.model2.Message;

/**
 * Posted from the message options when the user asks to see the profile of a message's author.
 */
public class OpenMessageProfileEvent {
   public final Message value;

   public OpenMessageProfileEvent(Message value) {
      this.value = value;
   }
}
