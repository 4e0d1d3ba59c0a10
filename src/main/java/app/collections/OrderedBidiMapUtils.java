/*
 * A static wrapper that returns an ordered bidirectional map's inverse, with the type parameters
 * swapped so OrderedBidiMap<V, K> yields BidiMap<K, V>.
 */
package app.collections;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.OrderedBidiMap;

/**
 * Static access to {@link OrderedBidiMap#inverseBidiMap()}.
 */
public final class OrderedBidiMapUtils<K, V> {

    public static <K, V> BidiMap<K, V> inverseOf(OrderedBidiMap<V, K> orderedMap) {
        return orderedMap.inverseBidiMap();
    }
}
