/*
 * Returns the inverse of a sorted bidirectional map through two static methods that differ only in
 * their declared return type, BidiMap or OrderedBidiMap, both with the key and value types
 * swapped.
 */
package app.collections;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.OrderedBidiMap;
import org.apache.commons.collections4.SortedBidiMap;

/**
 * Static access to {@link SortedBidiMap#inverseBidiMap()}.
 */
public final class SortedBidiMapUtils<K, V> {

    public static <K, V> BidiMap<K, V> inverseOf(SortedBidiMap<V, K> sortedMap) {
        return sortedMap.inverseBidiMap();
    }

    public static <K, V> OrderedBidiMap<K, V> inverseOrdered(SortedBidiMap<V, K> sortedMap) {
        return sortedMap.inverseBidiMap();
    }
}
