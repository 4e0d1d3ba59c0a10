/*
 * Serializable holder pairing a label string with its text.
 */
package app.model2;

import java.io.Serializable;

public final class LabelPair implements Serializable {

    public String label;
    public String text;
}
