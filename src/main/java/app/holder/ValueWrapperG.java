/*
 * Holds one public, mutable Message reference that is set through the constructor.
 */
package app.holder;

import app.model2.Message;

public class ValueWrapperG {
  public Message value;

  public ValueWrapperG(Message value) {
    this.value = value;
  }
}
