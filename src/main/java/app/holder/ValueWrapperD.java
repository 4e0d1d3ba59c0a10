/*
 * Holds one public, mutable Message reference that is set through the constructor.
 */
package app.holder;

import app.model2.Message;

public class ValueWrapperD {
   public Message value;
   public ValueWrapperD(Message value) {
      this.value = value;
   }
}
