package html;

/**
 * Tag names shared by the body formatter (ContentHelper, which rewrites the HTML) and the span handler (which
 * renders it), so both sides agree on them.
 */
public final class HtmlTags {
    /**
     * Preformatted code block. ContentHelper turns multi-line inline code into this tag too.
     */
    public static final String PRE = "pre";
    public static final String CODE_BLOCK_TAG = PRE;

    /**
     * The app's own spoiler tag: ContentHelper swaps the source's &lt;spoiler&gt; for it and HtmlSpanHandler
     * renders it as a SpoilerSpan.
     */
    public static final String SPOILER = "sync-spoiler";
    public static final String SPOILER_TAG = SPOILER;

    private HtmlTags() {
    }
}
