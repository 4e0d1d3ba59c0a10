/*
 * Exposes a bidirectional map's values view through one static generic method that forwards to
 * values().
 */
package app.collections;

import java.util.Collection;

import org.apache.commons.collections4.BidiMap;

/**
 * Static access to {@link BidiMap#values()}.
 */
public final class BidiMapUtils<K, V> {

    public static <V> Collection<V> values(BidiMap<?, V> map) {
        return map.values();
    }
}
