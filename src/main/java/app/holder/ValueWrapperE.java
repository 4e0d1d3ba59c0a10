/*
 * Holds one public, mutable Message reference that is set through the constructor.
 */
package app.holder;

import app.model2.Message;

public class ValueWrapperE {
   public Message value;
   public ValueWrapperE(Message value) {
      this.value = value;
   }
}
