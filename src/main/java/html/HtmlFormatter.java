package html;

import app.post.Post;

/**
 * The options HtmlSpanHandler renders a body with: the width inline images and link previews are fitted to (0 turns
 * both off), the post that spoilers belong to, and which extras (link previews, link hints and footnotes, quote
 * styling) are drawn. stripSpans keeps the text only.
 */
public class HtmlFormatter {
    private static final HtmlFormatter INSTANCE = new HtmlFormatter();

    /**
     * Width in px for inline images and link previews; 0 shows neither.
     */
    public int maxWidth = 0;
    /**
     * The post or comment the body belongs to; its spoilers are tracked on it. May be null.
     */
    public Post post;
    public boolean linkPreviews = true;
    public boolean expandLinks = true;
    public boolean styleQuotes = true;
    public boolean stripSpans = false;

    /**
     * The shared default options. Callers that need a post or a width take a copy (formatterFor), so this one is
     * never changed.
     */
    public static HtmlFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Fresh default options: no width, so no inline images or previews.
     */
    public static HtmlFormatter getDefault() {
        return new HtmlFormatter();
    }

    public static HtmlFormatter create() {
        return new HtmlFormatter();
    }

    /**
     * For embedded content (a tweet): the text and its links only, with no previews, link hints or footnotes.
     */
    public static HtmlFormatter createForEmbed() {
        HtmlFormatter formatter = new HtmlFormatter();
        formatter.linkPreviews = false;
        formatter.expandLinks = false;
        return formatter;
    }

    /**
     * A copy of these options for the given post.
     */
    public HtmlFormatter formatterFor(Post post) {
        HtmlFormatter formatter = copy();
        formatter.post = post;
        return formatter;
    }

    public HtmlFormatter formatForWidth(int width) {
        return setWidth(width);
    }

    public HtmlFormatter format(Post post) {
        return setPost(post);
    }

    public HtmlFormatter setWidth(int width) {
        this.maxWidth = Math.max(width, 0);
        return this;
    }

    public HtmlFormatter setMaxWidth(int maxWidth) {
        return setWidth(maxWidth);
    }

    public HtmlFormatter setPost(Post post) {
        this.post = post;
        return this;
    }

    private HtmlFormatter copy() {
        HtmlFormatter formatter = new HtmlFormatter();
        formatter.maxWidth = maxWidth;
        formatter.post = post;
        formatter.linkPreviews = linkPreviews;
        formatter.expandLinks = expandLinks;
        formatter.styleQuotes = styleQuotes;
        formatter.stripSpans = stripSpans;
        return formatter;
    }
}
