/*
 * Holds one public, mutable Message reference that is set through the constructor.
 */
package app.holder;

import app.model2.Message;

public class ValueWrapperC {
   public Message value;
   public ValueWrapperC(Message value) {
      this.value = value;
   }
}
