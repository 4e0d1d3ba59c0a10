/*
 * Builds the markdown shown for a translated post: the original text, a horizontal rule, the
 * translated text, an attribution link, and a small footer naming the source language.
 */
package app.util;

import java.util.Locale;

import app.post.Post;

public final class TranslationText {

    public static final String capitalize(final String string) {
        if (string == null || string.length() == 0) {
            return string;
        }

        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }

    public static String buildTranslatedFooter(final String fromCode) {
        return "&nbsp;&nbsp;&nbsp;^*&#40;" + getLanguageName(fromCode) + "* ^*to* ^*English&#41;*";
    }

    public static String getLanguageName(final String fromCode) {
        // The language name for the code is taken in English, for example "de" gives "German", and
        // its first letter is then upper-cased.
        return capitalize(new Locale(fromCode).getDisplayLanguage(new Locale("en")));
    }

    public static String buildTranslatedText(final Post post, final String fromCode, final String translatedText) {
        return post.getBodyRaw() +
                "\n\n-----\n" +
                translatedText +
                "\n\n[Translated by Google](translate)" +
                buildTranslatedFooter(fromCode);
    }

    public static String buildQuotedTranslatedText(final Post post, final String fromCode, final String translatedText) {
        return post.getSelftextRaw() +
                "\n\n-----\n" +
                translatedText.replaceAll("\n", "\n>") +
                "\n\n[Translated by Google](translate)" +
                buildTranslatedFooter(fromCode);
    }
}
