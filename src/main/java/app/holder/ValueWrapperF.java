/*
 * Holds one public, mutable Message reference that is set through the constructor.
 */
package app.holder;

import app.model2.Message;

public class ValueWrapperF {
   public Message value;
   public ValueWrapperF(Message value) {
      this.value = value;
   }
}
