/*
 * Serializable pair of a key string and its value string.
 */
package app.model2;

import java.io.Serializable;

public class KeyValue implements Serializable {
    public String key;
    public String value;
}
