/*
 * A mutable holder that wraps a single Flair in a public field that can be reassigned.
 */
package app.model;

import app.flair.Flair;

public class SourceHolder {
    public Flair source;

    public SourceHolder(Flair source) {
        this.source = source;
    }
}
