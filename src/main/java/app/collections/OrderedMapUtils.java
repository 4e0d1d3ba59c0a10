/*
 * Returns an ordered map's MapIterator, which walks keys together with their values, from a single
 * static generic method.
 */
package app.collections;

import org.apache.commons.collections4.MapIterator;
import org.apache.commons.collections4.OrderedMap;

/**
 * Static access to {@link OrderedMap#mapIterator()}.
 */
public final class OrderedMapUtils<K, V> {

    public static <K, V> MapIterator<K, V> iteratorOf(OrderedMap<K, V> map) {
        return map.mapIterator();
    }
}
