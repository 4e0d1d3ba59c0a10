/*
 * Serializable holder for a single name string.
 */
package app.model2;

import java.io.Serializable;

public class NamedItem implements Serializable {
    public String name;
}
