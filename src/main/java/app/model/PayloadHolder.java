/*
 * A mutable holder that wraps a single LabelPair in a public field that can be reassigned.
 */
package app.model;

import app.model2.LabelPair;

public class PayloadHolder {
    public LabelPair payload;

    public PayloadHolder(LabelPair payload) {
        this.payload = payload;
    }
}
