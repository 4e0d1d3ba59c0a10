/*
 * Wraps a string in Unicode bidirectional control characters so that it displays correctly inside
 * text of a given base direction. unicodeWrap asks a TextDirectionHeuristic for the string's
 * overall direction. When that direction differs from the formatter's context, it embeds the
 * string between an LRE or RLE and a PDF. It can also add an LRM or RLM mark so the string's first
 * or last strong character does not bleed into the surrounding text. markBefore and markAfter
 * choose those marks by scanning the string with the nested DirectionalityEstimator. Instances are
 * immutable and come from the builder.
 */
package bidi;

import android.text.SpannableStringBuilder;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

public final class BidiFormatter {
    static final TextDirectionHeuristic DEFAULT_HEURISTIC = TextDirectionHeuristics.FIRSTSTRONG_LTR;
    /**
     * Bit tested by getStereoReset in bidiFlags; when it is set, unicodeWrap may add a mark before
     * isolated text as well as after it.
     */
    static final int STEREO_RESET_FLAG = 2;
    // Directions reported by DirectionalityEstimator
    private static final int DIRECTION_LTR = -1;
    private static final int DIRECTION_RTL = 1;
    private static final int DIRECTION_UNKNOWN = 0;
    /**
     * The Unicode LEFT-TO-RIGHT MARK and, below, RIGHT-TO-LEFT MARK: invisible strong characters
     * that keep neighbouring text from taking on the wrapped string's direction.
     */
    private static final String LRM_STRING = Character.toString('\u200e');
    private static final String RLM_STRING = Character.toString('\u200f');
    /**
     * Shared formatters handed out by the builder whenever flags and heuristic are the defaults;
     * sharing works because every instance field is final.
     */
    static final BidiFormatter DEFAULT_LTR_INSTANCE =
            new BidiFormatter(false, STEREO_RESET_FLAG, DEFAULT_HEURISTIC);
    static final BidiFormatter DEFAULT_RTL_INSTANCE =
            new BidiFormatter(true, STEREO_RESET_FLAG, DEFAULT_HEURISTIC);


    private final int bidiFlags;
    /**
     * True when the surrounding text runs right to left; it decides whether embedding and marks
     * are needed.
     */
    private final boolean isRtlContext;
    /**
     * Heuristic used by the single-argument unicodeWrap to judge a string's overall direction.
     */
    private final TextDirectionHeuristic textDirectionHeuristic;

    BidiFormatter(boolean rtlContext, int flags, TextDirectionHeuristic heuristic) {
        isRtlContext = rtlContext;
        bidiFlags = flags;
        textDirectionHeuristic = heuristic;
    }


    /**
     * Returns the mark to append so that text after the string keeps the context direction. In an
     * LTR context an LRM is needed if the string is RTL overall or merely ends in RTL. For
     * example, "abc" followed by an Arabic letter may be judged LTR overall, but its exit
     * direction is RTL, so an LRM is returned. The RTL context mirrors this with RLM, and an empty
     * result means no mark.
     */
    private String markAfter(CharSequence str, TextDirectionHeuristic heuristic) {
        final boolean isRtl = heuristic.isRtl(str, 0, str.length());
        if (!isRtlContext && (isRtl || (getExitDirection(str) == DIRECTION_RTL))) {
            return LRM_STRING;
        }
        if (isRtlContext && (!isRtl || (getExitDirection(str) == DIRECTION_LTR))) {
            return RLM_STRING;
        }
        return "";
    }

    /**
     * Mirror of markAfter for the start of the string, using the entry direction so that the text
     * before it is not pulled into the string's direction.
     */
    private String markBefore(CharSequence str, TextDirectionHeuristic heuristic) {
        final boolean isRtl = heuristic.isRtl(str, 0, str.length());
        if (!isRtlContext && (isRtl || (getEntryDirection(str) == DIRECTION_RTL))) {
            return LRM_STRING;
        }
        if (isRtlContext && (!isRtl || (getEntryDirection(str) == DIRECTION_LTR))) {
            return RLM_STRING;
        }
        return "";
    }

    /**
     * Builds the result in order: an optional leading mark, the string (embedded if its direction
     * differs from the context), then an optional trailing mark. Null input returns null. The
     * leading mark needs both the stereo reset flag and isolate, while the trailing mark needs
     * only isolate. The direction is computed once and passed to the mark helpers as a fixed LTR
     * or RTL heuristic.
     */
    public CharSequence unicodeWrap(CharSequence str,
                                    TextDirectionHeuristic heuristic, boolean isolate) {
        if (str == null) {
            return null;
        }
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (getStereoReset() && isolate) {
            result.append(markBefore(str, isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR));
        }
        // A string whose direction matches the context is appended as it is, with no embedding
        // characters.
        if (isRtl != isRtlContext) {
            // Embed the text with RLE or LRE and close it with PDF
            result.append(isRtl ? '\u202b' : '\u202a');
            result.append(str);
            result.append('\u202c');
        } else {
            result.append(str);
        }
        if (isolate) {
            result.append(markAfter(str, isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR));
        }
        return result;
    }

    /**
     * Each call builds a fresh estimator because it keeps its scan position as mutable state; HTML
     * skipping is off.
     */
    private static int getEntryDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false /* isHtml */)
                .getEntryDirectionality();
    }

    private static int getExitDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false /* isHtml */)
                .getExitDirectionality();
    }


    public static BidiFormatter getInstance() {
        return new BidiFormatterBuilder().build();
    }


    /**
     * True when TextUtilsCompat reports a right-to-left layout direction for the locale; this
     * seeds the builder's context.
     */
    static boolean isRtlLocale(Locale locale) {
        return (TextUtilsCompat.getLayoutDirectionFromLocale(locale)
                == ViewCompat.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Only the stereo reset bit of bidiFlags is tested here.
     */
    public boolean getStereoReset() {
        return (bidiFlags & STEREO_RESET_FLAG) != 0;
    }

    /**
     * Wraps with this instance's heuristic and with isolation on.
     */
    public String unicodeWrap(String str) {
        return unicodeWrap(str, textDirectionHeuristic, true /* isolate */);
    }

    public String unicodeWrap(String str, TextDirectionHeuristic heuristic, boolean isolate) {
        if (str == null) {
            return null;
        }
        // The cast selects the CharSequence overload, so this call does not recurse into itself.
        return unicodeWrap((CharSequence) str, heuristic, isolate).toString();
    }

    /**
     * Scans a character sequence forward or backward to find the direction of its first and last
     * strong text, tracking LRE, RLE, LRO, RLO and PDF nesting. position and lastChar are cursor
     * state shared by the step and skip methods, so each scan method sets position before it
     * starts.
     */
    private static class DirectionalityEstimator {

        /**
         * Directionality of every char value below DIR_TYPE_CACHE_SIZE, filled once when the class
         * loads.
         */
        private static final byte[] DIR_TYPE_CACHE;
        private static final int DIR_TYPE_CACHE_SIZE = 1792;

        static {
            DIR_TYPE_CACHE = new byte[DIR_TYPE_CACHE_SIZE];
            for (int i = 0; i < DIR_TYPE_CACHE_SIZE; i++) {
                DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
            }
        }


        /**
         * When true, the step methods report tags and character entities as whitespace instead of
         * reading their letters.
         */
        private final boolean isHtml;

        private char lastChar;
        private final int length;

        /**
         * The next index to read going forward, or one past the next index to read going backward.
         */
        private int position;

        private final CharSequence text;
        DirectionalityEstimator(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            length = text.length();
        }


        /**
         * Uses the table below DIR_TYPE_CACHE_SIZE and calls Character.getDirectionality directly
         * otherwise.
         */
        private static byte getCachedDirectionality(char c) {
            return c < DIR_TYPE_CACHE_SIZE ? DIR_TYPE_CACHE[c]
                    : Character.getDirectionality(c);
        }

        /**
         * Runs right after a ';' has been consumed going backward. It scans back for the '&' that
         * opens the entity; if it finds one, the cursor stays before it and the whole entity
         * counts as whitespace. Reaching another ';' or the start means this was not an entity, so
         * the cursor is restored and the ';' counts as an ordinary neutral.
         */
        private byte skipEntityBackward() {
            int initialPosition = position;
            while (position > 0) {
                lastChar = text.charAt(--position);
                if (lastChar == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == ';') {
                    break;
                }
            }
            position = initialPosition;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Consumes through the closing ';', or to the end if there is none, and reports the entity
         * as whitespace.
         */
        private byte skipEntityForward() {
            while (position < length && (lastChar = text.charAt(position++)) != ';') {
            }
            return Character.DIRECTIONALITY_WHITESPACE;
        }

        /**
         * Seeks the '<' that opens a tag ending at the consumed '>', jumping over quoted attribute
         * values so that brackets inside quotes are ignored. If a '>' or the start is reached
         * first, there is no tag, so the cursor is restored.
         */
        private byte skipTagBackward() {
            int initialPosition = position;
            while (position > 0) {
                lastChar = text.charAt(--position);
                if (lastChar == '<') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '>') {
                    break;
                }
                if (lastChar == '"' || lastChar == '\'') {  // Still in a tag.
                    char quote = lastChar;
                    while (position > 0 && (lastChar = text.charAt(--position)) != quote) {
                    }
                }
            }
            position = initialPosition;
            lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }


        /**
         * Consumes up to and including a following '>', skipping quoted values. Without one, the
         * cursor returns to just after the '<', which then counts as an ordinary neutral.
         */
        private byte skipTagForward() {
            int initialPosition = position;
            while (position < length) {
                lastChar = text.charAt(position++);
                if (lastChar == '>') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '"' || lastChar == '\'') {  // Still in a tag.
                    char quote = lastChar;
                    while (position < length && (lastChar = text.charAt(position++)) != quote) {
                    }
                }
            }
            position = initialPosition;
            lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }


        /**
         * Steps one code point backward and returns its directionality; requires position > 0. A
         * valid surrogate pair moves the cursor back two chars and is classified as a single code
         * point.
         */
        byte previousDirectionality() {
            lastChar = text.charAt(position - 1);

            if (Character.isLowSurrogate(lastChar)) {
                int codePoint = Character.codePointBefore(text, position);
                position -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            position--;
            byte dir = getCachedDirectionality(lastChar);
            if (isHtml) {
                // Process tags and character entities.
                if (lastChar == '>') {
                    dir = skipTagBackward();
                } else if (lastChar == ';') {
                    dir = skipEntityBackward();
                }
            }
            return dir;
        }


        /**
         * Forward counterpart of previousDirectionality; requires position < length.
         */
        byte nextDirectionality() {
            lastChar = text.charAt(position);
            if (Character.isHighSurrogate(lastChar)) {
                int codePoint = Character.codePointAt(text, position);
                position += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            position++;
            byte dir = getCachedDirectionality(lastChar);
            if (isHtml) {
                // Process tags and character entities.
                if (lastChar == '<') {
                    dir = skipTagForward();
                } else if (lastChar == '&') {
                    dir = skipEntityForward();
                }
            }
            return dir;
        }


        /**
         * Returns the direction of the first strong character at level 0, or of the embedding that
         * holds the first non-neutral text. Neutrals at level 0 leave firstNonEmptyEmbeddingLevel
         * at 0, so the scan goes past them: for "123 abc" the digits and the space are skipped,
         * and 'a' yields LTR. Empty or all-neutral text yields DIRECTION_UNKNOWN.
         */
        int getEntryDirectionality() {
            position = 0;
            int embeddingLevel = 0;
            int embeddingLevelDir = DIRECTION_UNKNOWN;
            int firstNonEmptyEmbeddingLevel = 0;
            // Walk forward until the first character that is not an embedding control
            while (position < length && firstNonEmptyEmbeddingLevel == 0) {
                byte dir = nextDirectionality();
                switch (dir) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return DIRECTION_LTR;
                        }
                        // Non-neutral text inside an embedding ends the forward scan, and the
                        // answer then comes from the embedding rather than from the character.
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return DIRECTION_RTL;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = DIRECTION_LTR;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = DIRECTION_RTL;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel--;
                        embeddingLevelDir = DIRECTION_UNKNOWN;
                        break;
                    default:
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                }
            }
            if (firstNonEmptyEmbeddingLevel == 0) {
                return DIRECTION_UNKNOWN;
            }
            // The last control seen opened an embedding, so its direction is the answer: for RLE
            // followed by 'a', 'a' sits at level 1 and RTL is returned.
            if (embeddingLevelDir != DIRECTION_UNKNOWN) {
                return embeddingLevelDir;
            }
            // Walk back to the embedding that holds the first non-empty text
            while (position > 0) {
                // Going back, a PDF raises the level and an opener lowers it, until the opener at
                // the text's own level is found. For LRE RLE PDF 'a', the text is at level 1 with
                // the direction unknown: the PDF gives level 2, the RLE drops it to 1, and the LRE
                // at level 1 returns LTR.
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIRECTION_LTR;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIRECTION_RTL;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                    default:
                        break;
                }
            }
            return DIRECTION_UNKNOWN;
        }


        /**
         * Mirror of getEntryDirectionality, scanning backward from the end. A PDF opens a level,
         * and the first opener whose level equals lastNonEmptyEmbeddingLevel decides the result.
         * For x RLE 'a' PDF, the PDF gives level 1, 'a' records level 1, and the RLE returns RTL
         * even though 'a' is LTR.
         */
        int getExitDirectionality() {
            position = length;
            int embeddingLevel = 0;
            int lastNonEmptyEmbeddingLevel = 0;
            // Walk backward from the end of the text
            while (position > 0) {
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return DIRECTION_LTR;
                        }
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return DIRECTION_RTL;
                        }
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIRECTION_LTR;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIRECTION_RTL;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                    default:
                        // A level is recorded only once, so the last text in scan order decides;
                        // at level 0 recording changes nothing, because 0 also means unset.
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                }
            }
            return DIRECTION_UNKNOWN;
        }

    }

    public static final class BidiFormatterBuilder {

        private boolean isRtlContext;
        private int bidiFlags;
        private TextDirectionHeuristic textDirectionHeuristic;

        /**
         * Starts from the default locale's direction, with the default flag and heuristic.
         */
        public BidiFormatterBuilder() {
            initialize(isRtlLocale(Locale.getDefault()));
        }

        private static BidiFormatter getDefaultInstanceFromContext(boolean isRtlContext) {
            return isRtlContext ? DEFAULT_RTL_INSTANCE : DEFAULT_LTR_INSTANCE;
        }

        private void initialize(boolean isRtlContext) {
            this.isRtlContext = isRtlContext;
            textDirectionHeuristic = DEFAULT_HEURISTIC;
            bidiFlags = STEREO_RESET_FLAG;
        }

        /**
         * Returns a shared default instance when flags and heuristic match the defaults, and a new
         * formatter otherwise.
         */
        public BidiFormatter build() {
            if (bidiFlags == STEREO_RESET_FLAG
                    && textDirectionHeuristic == DEFAULT_HEURISTIC) {
                return getDefaultInstanceFromContext(isRtlContext);
            }
            return new BidiFormatter(isRtlContext, bidiFlags, textDirectionHeuristic);
        }

    }

}
