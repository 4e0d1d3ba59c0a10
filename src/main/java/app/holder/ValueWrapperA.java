/*
 * Holds one public, mutable Message reference that is set through the constructor.
 */
package app.holder;

import app.model2.Message;

public class ValueWrapperA {
  public Message value;

  public ValueWrapperA(Message value) {
    this.value = value;
  }
}
