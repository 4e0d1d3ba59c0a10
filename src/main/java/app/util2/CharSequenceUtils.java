/*
 * Null-safe emptiness check; a null reference and a zero-length sequence both count as empty.
 */
package app.util2;

public class CharSequenceUtils {

    public static boolean isNullOrEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }
}
