/*
 * Normalizes a URL string and appends a carriage return when the result is non-empty.
 */
package app.storage;

import app.util2.CharSequenceUtils;
import app.util2.UrlUtils;

public final class TextFormatter {
    public static final String appendNewline(final String text) {
        if (CharSequenceUtils.isNullOrEmpty(text)) {
            return null;
        } else {
            final String aStringLcl = UrlUtils.normalizeUrl(text);
            // An empty normalized result is returned as it is, without the suffix.
            return !CharSequenceUtils.isNullOrEmpty(aStringLcl) ? aStringLcl + "\r" : aStringLcl;
        }
    }
}
