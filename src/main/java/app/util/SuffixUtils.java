/*
 * Joins a key and an optional suffix with "_"; for example, "theme" and "dark" give "theme_dark".
 * A null or empty suffix returns the key unchanged.
 */
package app.util;

import android.text.TextUtils;

public final class SuffixUtils {

    public static String appendSuffix(final String prefKey, final String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return prefKey;
        } else {
            return prefKey + "_" + suffix;
        }
    }
}
