package app.util2;

/**
 * Character tests on strings.
 */
public class CharacterUtils {

    /**
     * True when the string does not start with a letter, including null and "".
     */
    public static boolean isNonLetter(String s) {
        return s == null || s.isEmpty() || !Character.isLetter(s.charAt(0));
    }
}
