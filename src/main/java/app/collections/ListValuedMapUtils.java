package app.collections;

import java.util.Collection;

import org.apache.commons.collections4.ListValuedMap;

/**
 * Static access to the get and remove lookups of a {@link ListValuedMap}.
 */
public final class ListValuedMapUtils<K, V> {

    /**
     * Returns a live view of the key's values. It is never null, and empty for an absent key.
     */
    public static <K, V> Collection<V> getValues(ListValuedMap<K, V> map, K key) {
        return map.get(key);
    }

    /**
     * Returns the removed values, or an empty list if the key was absent.
     */
    public static <K, V> Collection<V> removeValues(ListValuedMap<K, V> map, K key) {
        return map.remove(key);
    }
}
