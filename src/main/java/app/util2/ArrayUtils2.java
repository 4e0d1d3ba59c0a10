package app.util2;

import java.lang.reflect.Array;

/**
 * Utilities for array handling.
 */
public class ArrayUtils2 {
    /**
     * Get the length of an array.
     *
     * @param array The array to check.
     * @return The length of the array, or 0 if it's `null`.
     */
    public static int getLength(Object array) {
        if(array == null) {
            return 0;
        } else {
            // Array.getLength also accepts primitive arrays. A non-array argument throws
            // IllegalArgumentException.
            return Array.getLength(array);
        }
    }

    /**
     * Checks whether an array is empty.
     *
     * @param array The array to check.
     * @return True if empty, false otherwise.
     */
    public static boolean isEmpty(Object[] array) {
        // Null and zero-length arrays both count as empty.
        return getLength(array) == 0;
    }
}
