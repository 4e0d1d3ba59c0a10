/*
 * Passes one byte into a Guava Hasher and returns the same hasher as a PrimitiveSink for chaining.
 */
package hashing;

import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;

public final class HashingHelper {

    public static PrimitiveSink putByte(Hasher hasher, byte b) {
        return hasher.putByte(b);
    }
}
