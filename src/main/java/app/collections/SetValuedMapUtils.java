package app.collections;

import java.util.Collection;

import org.apache.commons.collections4.SetValuedMap;

/**
 * Static access to the get and remove lookups of a {@link SetValuedMap}.
 */
public final class SetValuedMapUtils<K, V> {

    /**
     * Returns a live view of the key's values. Duplicates collapse, and an absent key gives an
     * empty set.
     */
    public static <K, V> Collection<V> getValues(SetValuedMap<K, V> map, K key) {
        return map.get(key);
    }

    /**
     * Returns the removed values, or an empty set if the key was absent.
     */
    public static <K, V> Collection<V> removeValues(SetValuedMap<K, V> map, K key) {
        return map.remove(key);
    }
}
