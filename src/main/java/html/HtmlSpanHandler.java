/*
 * Converts an HTML fragment into styled text by acting as a SAX ContentHandler over the stored
 * html string. Each start tag pushes a zero-width marker span into the shared SpannedTextBuilder,
 * and the matching end tag finds that marker and replaces it with real formatting spans over the
 * text written in between. Character data is appended with whitespace runs collapsed. Links may
 * also register numbered footnote entries (previews, image labels, chips) in a FootnoteList, which
 * parse() writes after the body. Quote depth, list flags and the spoiler and table counters live
 * in fields that are never reset, so they carry across the whole parse.
 */
package html;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.webkit.URLUtil;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import app.link.LinkHandler;
import app.link.UrlClassifier;
import app.post.Post;
import app.span.ChipSpan;
import app.span.InlineImageSpan;
import app.span.LabelSpan;
import app.span.LinkPreviewSpan;
import app.spans.CodeBlockSpan;
import app.spans.HorizontalRuleSpan;
import app.spans.LinkSpan;
import app.spans.QuoteLevelSpan;
import app.spans.SpoilerSpan;
import app.spans.TapActionSpan;
import app.spans.TextColorSpan;
import app.spans.TextScaleSpan;
import app.text.SpannedTextBuilder;
import app.ui.common.MonetColors;
import app.viewholder.EmoteUrls;
import androidx.core.graphics.ColorUtils;
import parser.XmlReaderImpl;
import imgur.UrlParser;
import app.util2.AppLog;
import app.util2.ImagePreviewUtils;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.TypefaceManager;

public class HtmlSpanHandler implements ContentHandler {
    /**
     * The raw source is kept beyond parsing because a closing table tag slices its own table
     * markup back out of this string.
     */
    private String html;
    private HtmlFormatter options;
    private SpannedTextBuilder output;
    private FootnoteList footnotes;
    private XMLReader reader;
    /**
     * Indexed by heading level, where h1 maps to 0 and h6 to 5. For example, an h2 heading is
     * scaled by 1.4 and an h6 heading keeps its normal size.
     */
    private static final float[] headingScales = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};
    /**
     * These two flags stop paragraph tags from adding block margins while inside a list. They are
     * set by the list open tags and cleared by the list close tags.
     */
    boolean inOrderedList = false;
    boolean inUnorderedList = false;
    /**
     * Counts closed spoiler elements so each SpoilerSpan receives its position among the spoilers
     * of this text, starting at 0.
     */
    private int spoilerIndex;
    /**
     * Counts closed table elements so the n-th closing table tag picks the n-th table section of
     * html.
     */
    private int tableIndex;
    /**
     * Bit flags tested by newlinesFor. The constructor sets it to 0 and nothing else writes it, so
     * every block currently asks for two newlines.
     */
    private int styleFlags;
    /**
     * Incremented when a blockquote opens and decremented when it closes, so a QuoteLevelSpan
     * records the nesting of the quote it closes.
     */
    int quoteDepth = 0;
    /**
     * Leading margin given to each list item, converted from 8dp to pixels once when the class
     * loads.
     */
    private static final int listIndent = DensityUtils.dpToPx(8);

    public HtmlSpanHandler(
            SpannedTextBuilder out, HtmlFormatter options,
            String html, XmlReaderImpl reader) {
        output = out;
        // A null formatter is replaced by a default HtmlFormatter, so later code can read options
        // without null checks.
        if (options != null) {
            this.options = options;
        } else {
            this.options = new HtmlFormatter();
        }
        this.html = html;
        footnotes = new FootnoteList();
        this.reader = reader;
        styleFlags = 0;
    }


    /**
     * Runs the SAX parse synchronously; all output is produced by the callbacks below while
     * reader.parse runs. Checked IO and SAX failures are rethrown unchecked, so a malformed
     * fragment aborts the whole conversion instead of returning partial text.
     */
    public SpannedTextBuilder parse() {
        reader.setContentHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(html)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
        // Trailing newlines are trimmed before footnotes are added, so the first footnote starts
        // on the line right after the body text.
        output.trimNewlinesIfSpans();

        // insert footnotes
        for (FootnoteList.FootnoteEntry entry : footnotes) {
            // Each footnote gets its own line with one object replacement character carrying the
            // footnote's span, plus its LinkSpan when it has one.
            output.appendText("\n");
            if (entry.link != null) {
                output.appendSpans("\ufffc", entry.span, entry.link);
            } else {
                output.appendSpans("\ufffc", entry.span);
            }
        }

        // When stripSpans is set, all formatting and footnote spans are dropped but the text,
        // including footnote placeholder characters, stays.
        if (options.stripSpans) {
            output.clearSpanList();
        }

        return output;
    }

    private static void appendGiphy(SpannedTextBuilder output, String currentAnchor) {
        // The animated-image id is placed into a fixed media URL, and a LabelSpan shows that URL
        // on a placeholder character that is also tappable via LinkSpan.
        String url = "https://media.giphy.com/media/" + currentAnchor + "/100.gif";
        output.appendSpans("\ufffc", new LabelSpan(url), new LinkSpan(url));
        output.appendText("\n");
    }

    private static void appendLineBreak(SpannedTextBuilder output) {
        output.appendChar('\n');
    }

    /**
     * Pads the output with newlines until it ends in at least minimumNewlines of them, counting
     * ones already there. For example, "abc\n" with a minimum of 2 gets one more newline, while
     * "abc\n\n\n" is left alone. Empty output is never padded, so a block at the very start adds
     * no leading blank lines.
     */
    private static void ensureNewlines(SpannedTextBuilder output, int minimumNewlines) {
        int length = output.length();
        if (length == 0) {
            return;
        }

        int trailingNewlines = 0;
        for (int i = length - 1; i >= 0; --i) {
            if (output.charAt(i) == '\n') {
                trailingNewlines++;
            } else {
                break;
            }
        }

        for (int i = trailingNewlines; i < minimumNewlines; ++i) {
            output.appendText("\n");
        }
    }

    private static void appendRule(SpannedTextBuilder output) {
        // The rule is a single dash character carrying a HorizontalRuleSpan, which draws the line
        // across it, followed by a newline.
        output.appendSpans("-", new HorizontalRuleSpan());
        output.appendText("\n");
    }

    /**
     * Runs at each closing anchor tag. It takes the open LinkTarget marker and either replaces the
     * link text with a special element (settings chip, translate badge, sized preview image) or
     * styles the text as a link and then adds optional footnotes and inline source hints. The
     * order matters: the preview footnote sets the flag that suppresses the image-label footnote
     * and the generic link chip.
     */
    private static void handleAnchor(
            SpannedTextBuilder output, HtmlFormatter options, FootnoteList footnotes) {
        SpannedTextBuilder.SpanEntry entry = findSpan(output, LinkTarget.class);
        SpannedTextBuilder.SpanEntry spoilerEntry = findSpan(output, SpoilerMarker.class);
        // Links inside an open spoiler are not styled; the marker is simply dropped, so the link
        // text stays plain and hidden with the spoiler.
        if (spoilerEntry != null) {
            output.removeSpan(entry);
            return;
        }
        if (entry == null) {
            return;
        }
        LinkTarget target = (LinkTarget) entry.span;
        String targetUrl = target.url;
        if (targetUrl == null) {
            return;
        }
        // The visible link text is captured before any removal, so the chip and source-hint
        // branches can compare it with the URL.
        String linkText = output.substringFrom(entry);

        // A settings link swaps its text for a chip with a settings icon labelled with the former
        // link text, placed on its own line and followed by a blank line.
        if (StringUtils.startsWith(targetUrl, "sync-settings")) {
            output.removeFrom(entry);
            output.removeSpan(entry);

            output.trimTrailingNewlines();

            if (output.length() > 0) {
                output.appendText("\n");
            }

            output.appendSpans("\ufffc",
                    new ChipSpan(R.drawable.outline_settings_24, linkText, null),
                    new LinkSpan(targetUrl));
            output.appendText("\n\n");
            return;
        } else if (StringUtils.startsWith(targetUrl, "translate")) {
            // A translate link drops its text and shows a small badge image instead, scaled to 40
            // percent of 366dp by 48dp. The image URL depends on whether night mode is on.
            output.removeFrom(entry);
            output.removeSpan(entry);
            output.trimTrailingNewlines();
            output.appendText("\n\n");

            int width = (int) (DensityUtils.dpToPx(366) * 0.4f);
            int height = (int) (DensityUtils.dpToPx(48) * 0.4f);
            String url = NightModeHelper.isNightModeOn() ? "https://cdn.example/translate_white.png" : "https://cdn.example/translate_grey.png";
            output.appendSpans("\ufffc",
                    new InlineImageSpan(url, width, height),
                    new LinkSpan("https://translate.google.com/"));
            return;
        } else if (targetUrl.contains("preview.redd.it") && targetUrl.contains("width") && targetUrl.contains("height") && options.maxWidth > 0) {
            Uri uri = Uri.parse(targetUrl);
            int width = parseDimension(uri.getQueryParameter("width"));
            int height = parseDimension(uri.getQueryParameter("height"));
            int heightIndex = targetUrl.indexOf("&height");

            // If either dimension fails to parse, or "&height" is not found, the branch falls
            // through and the link is handled as an ordinary link.
            if (width > 0 && height > 0 && heightIndex >= 0) {
                // The URL is cut at "&height", dropping that parameter and everything after it.
                targetUrl = targetUrl.substring(0, heightIndex);

                output.removeFrom(entry);
                output.removeSpan(entry);

                // The height is scaled to keep the aspect ratio at maxWidth. For example, width
                // 800, height 600 and maxWidth 1000 give 1000 / 800 * 600 = 750.
                int newHeight = (int) ((float) options.maxWidth / (float) width * (float) height);

                // Only images taller than one fifth of their width and under 2000 pixels on both
                // sides are shown inline; very wide or very large ones become a plain link showing
                // the URL, enlarged by 1.25 when the large link sources setting is on.
                if ((height / (float) width) > 0.2f && width < 2000 && height < 2000) {
                    output.appendSpans("\ufffc",
                            new InlineImageSpan(targetUrl, options.maxWidth, newHeight),
                            new LinkSpan(targetUrl));
                } else if (SettingsSingleton.getCurrentSettings().largeLinkSources) {
                    output.appendSpans(targetUrl,
                            new LinkSpan(targetUrl),
                            new RelativeSizeSpan(1.25f));
                } else {
                    output.appendSpans(targetUrl,
                            new LinkSpan(targetUrl));
                }

                return;
            }
        }

        // Ordinary links style the text from the marker to the current end with a LinkSpan and a
        // TapActionSpan, and enlarge it by 1.25 when the large link sources setting is on.
        if (SettingsSingleton.getCurrentSettings().largeLinkSources) {
            applySpansToRange(output, entry,
                    new LinkSpan(target.url),
                    new RelativeSizeSpan(1.25f),
                    new TapActionSpan());
        } else {
            applySpansToRange(output, entry,
                    new LinkSpan(target.url),
                    new TapActionSpan());
        }

        // Set once a footnote has been added for this link, so later steps don't add a second
        // footnote of a similar kind.
        boolean set = false;

        // Show link preview if applicable
        if (ImagePreviewUtils.shouldShowPreview(targetUrl) && options.linkPreviews && options.maxWidth > 0) {
            // We only want five previews total
            int cnt = 0;
            // Counts preview footnotes already registered in this text, capping previews at five
            // per parse.
            for (int i = 0; i < footnotes.size(); i++) {
                if (footnotes.get(i).span instanceof LinkPreviewSpan) {
                    cnt++;
                }
            }

            if (cnt < 5) {
                // The footnote number is the list size plus one, so numbering starts at 1 and
                // follows the order links close. The label returned by addFootnote is written as a
                // small superscript marker right after the link text.
                FootnoteList.FootnoteEntry pair = new FootnoteList.FootnoteEntry(new LinkPreviewSpan(targetUrl, options.maxWidth, footnotes.size() + 1), new LinkSpan(targetUrl));
                output.appendSpans(footnotes.addFootnote(pair),
                        new SuperscriptSpan(),
                        new RelativeSizeSpan(0.75f));

                set = true;
            }
        }

        // Inline image preview
        if (options.expandLinks && SettingsSingleton.getCurrentSettings().inlineImagePreviews && !set) {
            // An image-label footnote is added only for direct image or album URLs that also carry
            // a known media extension or a recognised image host, or for video or tenor.com links,
            // and only when no preview was added.
            if ((UrlClassifier.isDirectImageUrl(targetUrl) || UrlParser.isImgurAlbumUrl(targetUrl)) &&
                    (StringUtils.containsAny(targetUrl, ".jpg", ".jpeg", ".png", ".mp4", ".gif") || UrlClassifier.isImgurUrl(targetUrl) || UrlClassifier.isGfycatUrl(targetUrl))) {
                set = true;
            } else if (UrlClassifier.isYouTubeVideoUrl(targetUrl)) {
                set = true;
            } else if (targetUrl.contains("tenor.com")) {
                set = true;
            }

            if (set) {
                FootnoteList.FootnoteEntry pair = new FootnoteList.FootnoteEntry(
                        new LabelSpan(targetUrl, footnotes.size() + 1),
                        new LinkSpan(targetUrl));
                output.appendSpans(footnotes.addFootnote(pair),
                        new SuperscriptSpan(),
                        new RelativeSizeSpan(0.75f));
            }
        }

        // With expanded comment links, recognised link kinds get a chip footnote with a matching
        // icon: user or subreddit profile, wiki, subreddit page, post, or any other non-image link
        // that has no footnote yet. Profile and subreddit chips show a prefixed name; the post and
        // generic chips show the full URL.
        if (SettingsSingleton.getCurrentSettings().commentsLinksExpanded && options.expandLinks) {
            if (UrlClassifier.isRedditSubredditOrProfileUrl(targetUrl)) {
                String redditUser = "u/" + LinkHandler.parseUsername(targetUrl);
                FootnoteList.FootnoteEntry pair = new FootnoteList.FootnoteEntry(new ChipSpan(R.drawable.outline_person_24, redditUser, footnotes.size() + 1), new LinkSpan(targetUrl));
                output.appendSpans(footnotes.addFootnote(pair),
                        new SuperscriptSpan(),
                        new RelativeSizeSpan(0.75f));
            } else if (UrlClassifier.isRedditWikiUrl(targetUrl)) {
                FootnoteList.FootnoteEntry pair = new FootnoteList.FootnoteEntry(new ChipSpan(R.drawable.outline_text_fields_24, linkText, footnotes.size() + 1), new LinkSpan(targetUrl));
                output.appendSpans(footnotes.addFootnote(pair),
                        new SuperscriptSpan(),
                        new RelativeSizeSpan(0.75f));
            } else if (UrlClassifier.isSubredditPageUrl(targetUrl)) {
                String subreddit = "r/" + LinkHandler.getSubredditFromLink(targetUrl);
                FootnoteList.FootnoteEntry pair = new FootnoteList.FootnoteEntry(new ChipSpan(R.drawable.ic_basic_subreddit, subreddit, footnotes.size() + 1), new LinkSpan(targetUrl));
                output.appendSpans(footnotes.addFootnote(pair),
                        new SuperscriptSpan(),
                        new RelativeSizeSpan(0.75f));
            } else if (UrlClassifier.isRedditPostUrl(targetUrl)) {
                FootnoteList.FootnoteEntry pair = new FootnoteList.FootnoteEntry(new ChipSpan(R.drawable.outline_mode_comment_24, targetUrl, footnotes.size() + 1), new LinkSpan(targetUrl));
                output.appendSpans(footnotes.addFootnote(pair),
                        new SuperscriptSpan(),
                        new RelativeSizeSpan(0.75f));
            } else if (!UrlClassifier.isDirectImageUrl(targetUrl) && !set) {
                FootnoteList.FootnoteEntry pair = new FootnoteList.FootnoteEntry(new ChipSpan(R.drawable.outline_link_24, targetUrl, footnotes.size() + 1), new LinkSpan(targetUrl));
                output.appendSpans(footnotes.addFootnote(pair),
                        new SuperscriptSpan(),
                        new RelativeSizeSpan(0.75f));
            }
        }

        // With inline link sources, a short hint in parentheses follows the link text unless the
        // text already contains it. For example, a generic link whose text lacks its host gets "
        // (host)" appended.
        if (SettingsSingleton.getCurrentSettings().inlineLinkSources) {
            if (UrlClassifier.isRedditSubredditOrProfileUrl(targetUrl)) {
                AppLog.logDebug("Is user link: " + targetUrl);
                String redditUser = "u/" + LinkHandler.parseUsername(targetUrl);
                if (!linkText.contains(redditUser)) {
                    output.appendText(" (" + redditUser + ")");
                }
            } else if (UrlClassifier.isRedditWikiUrl(targetUrl)) {
                AppLog.logDebug("Is wiki link: " + targetUrl);
                String wiki = "/wiki/";
                if (!linkText.contains(wiki)) {
                    output.appendText(" (" + wiki + ")");
                }
            } else if (UrlClassifier.isSubredditPageUrl(targetUrl)) {
                AppLog.logDebug("Is sub link: " + targetUrl);
                String subreddit = "r/" + LinkHandler.getSubredditFromLink(targetUrl);
                if (!linkText.contains(subreddit)) {
                    output.appendText(" (" + subreddit + ")");
                }
            } else if (UrlClassifier.isRedditPostUrl(targetUrl)) {
                AppLog.logDebug("Is comments link: " + targetUrl);
                String comments = "/comments/";
                if (!linkText.contains(comments)) {
                    output.appendText(" (" + comments + ")");
                }
            } else if (!UrlClassifier.isDirectImageUrl(targetUrl)) {
                AppLog.logDebug("Is other link: " + targetUrl);

                String hostname = UrlClassifier.getHostname(targetUrl);
                // The host hint is added only for a non-empty host of a URL that URLUtil accepts
                // as valid.
                if (!android.text.TextUtils.isEmpty(hostname) && URLUtil.isValidUrl(targetUrl) && StringUtils.isNotEmpty(hostname) && !linkText.contains(hostname)) {
                    output.appendText(" (" + hostname + ")");
                }
            }
        }
    }


    /**
     * Returns -1 for a missing or non-numeric value so callers can reject it with a single
     * greater-than-zero check.
     */
    private static int parseDimension(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Replaces the marker described by entry with the given spans over the text written since it
     * was pushed. The marker is always removed, even when no spans are added.
     */
    private static void applySpansToRange(
            SpannedTextBuilder output, SpannedTextBuilder.SpanEntry entry, Object... spans) {
        int rangeStart = entry.start;
        output.removeSpan(entry);
        // Trailing newlines are left out of the range. For example, a marker at 5 with the text
        // "bold\n" ending at length 10 gives spans covering 5 to 9, so styling doesn't leak onto
        // the next line.
        int rangeEnd = output.length();

        // clip trailing newlines so they don't get included in the range
        while (output.length() > 0
                && rangeEnd > rangeStart
                && output.charAt(rangeEnd - 1) == '\n') {
            rangeEnd--;
        }

        // An empty range, such as an element with no text, adds no spans.
        if (rangeEnd > 0 && rangeStart < rangeEnd) {
            for (Object span : spans) {
                output.addSpan(span, rangeStart, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Closes the innermost open block by padding the output to the newline count recorded when the
     * block opened, then dropping its BlockMargin marker.
     */
    private static void closeBlock(SpannedTextBuilder output) {
        SpannedTextBuilder.SpanEntry blockEntry = findSpan(output, BlockMargin.class);
        if (blockEntry != null) {
            ensureNewlines(output, ((BlockMargin) blockEntry.span).margin);
            output.removeSpan(blockEntry);
        }
    }

    /**
     * The block margin is closed first, so the quote range ends before the padding newlines.
     */
    private void endBlockquote(SpannedTextBuilder output, HtmlFormatter formatter) {
        closeBlock(output);

        if (formatter.styleQuotes) {
            // The QuoteLevelSpan takes quoteDepth before it is decremented. For example, a quote
            // nested in another quote gets level 2 and its outer quote gets level 1.
            applyToOpenSpan(output, QuoteMarker.class,
                    new QuoteLevelSpan(quoteDepth),
                    new TextScaleSpan());
        } else {
            SpannedTextBuilder.SpanEntry entry = findSpan(output, QuoteMarker.class);
            if (entry != null) {
                output.removeSpan(entry);
            }
        }

        quoteDepth--;
    }

    /**
     * The heading's level picks its scale from headingScales, and the heading text is made bold
     * before the block margin pads the trailing newlines.
     */
    private static void endHeading(SpannedTextBuilder output) {
        SpannedTextBuilder.SpanEntry headingEntry = findSpan(output, HeadingLevel.class);
        if (headingEntry != null) {
            HeadingLevel heading = (HeadingLevel) headingEntry.span;
            applySpansToRange(
                    output,
                    headingEntry,
                    new RelativeSizeSpan(headingScales[heading.level]),
                    new StyleSpan(Typeface.BOLD));
        }
        closeBlock(output);
    }

    /**
     * Shared finish for inline elements: it finds the open marker of the given kind and turns it
     * into real spans. If no such marker is open, it does nothing, so stray closing tags are
     * ignored.
     */
    private static void applyToOpenSpan(SpannedTextBuilder output, Class kind, Object... spans) {
        SpannedTextBuilder.SpanEntry entry = findSpan(output, kind);
        if (entry != null) {
            applySpansToRange(output, entry, spans);
        }
    }

    /**
     * Tag names are matched case-insensitively. Each branch undoes the matching branch in
     * handleStartTag, usually by converting that tag's marker into formatting spans.
     */
    private void handleEndTag(String name) {
        if (name.equalsIgnoreCase("br")) {
            // Line breaks are written at the end event only, so a br element produces exactly one
            // newline.
            appendLineBreak(output);
        } else if (name.equalsIgnoreCase("p")) {
            if (!inOrderedList && !inUnorderedList) {
                closeBlock(output);
            }
        } else if (name.equalsIgnoreCase("ul")) {
            inUnorderedList = false;

            SpannedTextBuilder.SpanEntry listEntry = output.findSpan(ListMarker.class);
            if (listEntry != null) {
                // pop the marker
                output.removeSpan(listEntry);
            }
        } else if (name.equalsIgnoreCase("ol")) {
            inOrderedList = false;

            SpannedTextBuilder.SpanEntry listEntry = output.findSpan(ListMarker.class);
            if (listEntry != null) {
                // pop the marker
                output.removeSpan(listEntry);
            }
        } else if (name.equalsIgnoreCase("li")) {
            // A list item always ends with a newline before its margin is applied, which is then
            // trimmed from the span range by applySpansToRange.
            if (output.charAt(output.length() - 1) != '\n') {
                output.appendText("\n");
            }
            SpannedTextBuilder.SpanEntry itemEntry = output.findSpan(ListItemMarker.class);
            if (itemEntry != null) {
                applyToOpenSpan(output, ListItemMarker.class,
                        new LeadingMarginSpan.Standard(listIndent));
            }
        } else if (name.equalsIgnoreCase("div")) {
            closeBlock(output);
        } else if (name.equalsIgnoreCase("b")
                || name.equalsIgnoreCase("strong")) {
            applyToOpenSpan(output, BoldMarker.class,
                    new StyleSpan(Typeface.BOLD));
        } else if (name.equalsIgnoreCase("code")) {
            // Inline code gets a background in the secondary text colour at alpha 20 of 255, a
            // typeface from TypefaceManager, and 90 percent text size.
            applyToOpenSpan(output, CodeMarker.class,
                    new BackgroundColorSpan(ColorUtils.setAlphaComponent(MonetColors.secondaryTextColor(), 20)),
                    new TextColorSpan(TypefaceManager.getTypeface(15)),
                    new RelativeSizeSpan(0.90f));
        } else if (name.equalsIgnoreCase(HtmlTags.PRE)) {
            // A code block is closed by a newline plus a zero-width space, which gives the block a
            // final character after the newline so the range isn't empty at that point.
            if (!output.endsWithNewline()) {
                output.appendText("\n");
            }
            // add a trailing zero-width space to close the block
            output.appendText("\u200B");

            SpannedTextBuilder.SpanEntry spanStart = findSpan(output, PreMarker.class);
            String text = output.substringFrom(spanStart);

            // Strip the zero-width markers
            text = text.replace("\n\u200B", "");
            text = StringUtils.trim(text);

            applyToOpenSpan(output, PreMarker.class,
                    new CodeBlockSpan(),
                    new TextColorSpan(TypefaceManager.getTypeface(15)),
                    new RelativeSizeSpan(0.90f));

            // Unless the block contains a version line with a non-breaking space, a chip follows
            // the block that copies the text through a sync-code link carrying the code itself.
            if (!StringUtils.containsIgnoreCase(text, "Sync\u00A0version:")) {
                output.appendText("\n");

                output.appendSpans("\ufffc",
                        new ChipSpan(R.drawable.outline_code_24, "Copy code block", null),
                        new LinkSpan("sync-code://" + text));

                output.appendText("\n\n");
            }
        } else if (name.equalsIgnoreCase(HtmlTags.SPOILER)) {
            SpannedTextBuilder.SpanEntry entry = findSpan(output, SpoilerMarker.class);

            // The spoiler span is tied to the options' post, if any, and to its index, so each
            // spoiler in the text can be told apart.
            Post post = options != null ? options.post : null;
            applyToOpenSpan(output, SpoilerMarker.class,
                    new SpoilerSpan(post, spoilerIndex));

            spoilerIndex++;
        } else if (name.equalsIgnoreCase("table")) {
            // A table is not rendered inline. Its text is removed and replaced by a "View table"
            // link whose target is the raw table markup.
            SpannedTextBuilder.SpanEntry spanStart = findSpan(output, TableMarker.class);
            if (spanStart != null) {
                output.removeFrom(spanStart);
                output.removeSpan(spanStart);

                int index = 0;
                // The source is split around lowercase table tags without attributes. For example,
                // "<table>A</table>x<table>B</table>" yields "", "<table>A</table>", "x" and
                // "<table>B</table>", and the second closing table tag (tableIndex 1) picks the
                // last section.
                String[] sections = html
                        .replaceAll("<table>", "###TABLE###<table>")
                        .replaceAll("</table>", "</table>###TABLE###")
                        .trim()
                        .split("###TABLE###");
                for (int i = 0; i < sections.length; i++) {
                    String section = sections[i];
                    if (!TextUtils.isEmpty(section) && section.startsWith("<table>")) {
                        if (index == tableIndex) {
                            output.appendSpans("View table", new LinkSpan(section), new TapActionSpan());
                            break;
                        }
                        index++;
                    }
                }
                tableIndex++;
            }
        } else if (name.equalsIgnoreCase("em")) {
            applyToOpenSpan(output, ItalicMarker.class,
                    new StyleSpan(Typeface.ITALIC));
        } else if (name.equalsIgnoreCase("cite")) {
            applyToOpenSpan(output, ItalicMarker.class,
                    new StyleSpan(Typeface.ITALIC));
        } else if (name.equalsIgnoreCase("dfn")) {
            applyToOpenSpan(output, ItalicMarker.class,
                    new StyleSpan(Typeface.ITALIC));
        } else if (name.equalsIgnoreCase("i")) {
            applyToOpenSpan(output, ItalicMarker.class,
                    new StyleSpan(Typeface.ITALIC));
        } else if (name.equalsIgnoreCase("big")) {
            applyToOpenSpan(output, BigMarker.class,
                    new RelativeSizeSpan(1.25f));
        } else if (name.equalsIgnoreCase("small")) {
            applyToOpenSpan(output, SmallMarker.class,
                    new RelativeSizeSpan(0.8f));
        } else if (name.equalsIgnoreCase("blockquote")) {
            endBlockquote(output, options);
        } else if (name.equalsIgnoreCase("tt")) {
            applyToOpenSpan(output, MonospaceMarker.class,
                    new TypefaceSpan("monospace"));
        } else if (name.equalsIgnoreCase("a")) {
            handleAnchor(output, options, footnotes);
        } else if (name.equalsIgnoreCase("u")) {
            applyToOpenSpan(output, UnderlineMarker.class,
                    new UnderlineSpan());
        } else if (name.equalsIgnoreCase("del")) {
            applyToOpenSpan(output, StrikeMarker.class,
                    new StrikethroughSpan());
        } else if (name.equalsIgnoreCase("s")) {
            applyToOpenSpan(output, StrikeMarker.class,
                    new StrikethroughSpan());
        } else if (name.equalsIgnoreCase("strike")) {
            applyToOpenSpan(output, StrikeMarker.class,
                    new StrikethroughSpan());
        } else if (name.equalsIgnoreCase("sup")) {
            // Superscript text is also shrunk to 75 percent; subscript keeps its size.
            applyToOpenSpan(output, SuperscriptMarker.class,
                    new SuperscriptSpan(),
                    new RelativeSizeSpan(.75f));
        } else if (name.equalsIgnoreCase("sub")) {
            applyToOpenSpan(output, SubscriptMarker.class,
                    new SubscriptSpan());
        } else if (name.length() == 2
                && Character.toLowerCase(name.charAt(0)) == 'h'
                && name.charAt(1) >= '1' && name.charAt(1) <= '6') {
            endHeading(output);
        }
    }

    /**
     * A marker is a zero-length span at the current end with mark-mark flags, recording where an
     * element began without styling anything until its end tag converts it.
     */
    private static void pushSpan(SpannedTextBuilder output, Object kind) {
        int where = output.length();
        output.addSpan(kind, where, where, Spanned.SPAN_MARK_MARK);
    }

    private static void pushLink(SpannedTextBuilder output, Attributes attributes) {
        // The href is read without a namespace, and a missing href gives a null URL, which
        // handleAnchor skips.
        String href = attributes.getValue("", "href");
        pushSpan(output, new LinkTarget(href));
    }

    private static SpannedTextBuilder.SpanEntry findSpan(SpannedTextBuilder output, Class kind) {
        return output.findSpan(kind);
    }

    /**
     * A margin of 0 pushes nothing, so closeBlock would then find an outer block or none at all.
     */
    private static void pushBlockMargin(SpannedTextBuilder output, int margin) {
        if (margin > 0) {
            ensureNewlines(output, margin);
            pushSpan(output, new BlockMargin(margin));
        }
    }

    private int quoteNewlines() {
        return newlinesFor(32);
    }

    private int divNewlines() {
        return newlinesFor(16);
    }

    private int headingNewlines() {
        return newlinesFor(2);
    }

    private int paragraphNewlines() {
        return newlinesFor(1);
    }

    /**
     * Each caller passes a single bit. If that bit is set in styleFlags, the block uses one
     * newline; otherwise it uses two. For example, styleFlags 16 gives divs one newline while
     * quotes, headings and paragraphs keep two.
     */
    private int newlinesFor(int styleFlag) {
        if ((styleFlag & styleFlags) != 0) {
            return 1;
        }
        return 2;
    }

    private void startBlockquote(SpannedTextBuilder output) {
        // The depth is raised before the marker is pushed and lowered only in endBlockquote, so
        // the open and close calls must stay paired.
        quoteDepth++;

        pushBlockMargin(output, quoteNewlines());
        pushSpan(output, new QuoteMarker());
    }

    private void startHeading(SpannedTextBuilder output, int level) {
        pushBlockMargin(output, headingNewlines());
        pushSpan(output, new HeadingLevel(level));
    }

    /**
     * Tag names are matched case-insensitively. Block elements push a BlockMargin before their own
     * marker, so their text starts after the required blank lines and closeBlock can pad the end.
     */
    private void handleStartTag(String name, Attributes attributes) {
        if (name.equalsIgnoreCase("br")) {
            // no need to call line break here, we handle it in handleEndTag()
        } else if (name.equalsIgnoreCase("p")) {
            if (!inOrderedList && !inUnorderedList) {
                pushBlockMargin(output, paragraphNewlines());
            }
        } else if (name.equalsIgnoreCase("ul")) {
            inUnorderedList = true;
            // The list marker is pushed before the newline, and it also carries the numbering
            // state for ordered lists.
            pushSpan(output, new ListMarker(false));
            ensureNewlines(output, 1);
        } else if (name.equalsIgnoreCase("ol")) {
            inOrderedList = true;
            pushSpan(output, new ListMarker(true));
            ensureNewlines(output, 1);
        } else if (name.equalsIgnoreCase("li")) {
            // Output bullet
            SpannedTextBuilder.SpanEntry listEntry = output.findSpan(ListMarker.class);
            // Each item takes its label from the innermost open list: an ordered list writes "1.
            // ", "2. " and so on, while an unordered list writes a bullet and a space.
            ListMarker listMarker = (ListMarker) listEntry.span;
            if (listMarker.ordered) {
                output.appendText(listMarker.nextLabel());
            } else {
                output.appendText("\u2022 ");
            }

            pushSpan(output, new ListItemMarker());
        } else if (name.equalsIgnoreCase("div")) {
            pushBlockMargin(output, divNewlines());
        } else if (name.equalsIgnoreCase("b")
                || name.equalsIgnoreCase("strong")) {
            pushSpan(output, new BoldMarker());
        } else if (name.equalsIgnoreCase("code")) {
            pushSpan(output, new CodeMarker());
        } else if (name.equalsIgnoreCase(HtmlTags.PRE)) {
            // The leading newline puts the code block on its own line; the end tag later strips it
            // from the copy text by trimming.
            pushSpan(output, new PreMarker());
            output.appendText("\n");
        } else if (name.equalsIgnoreCase(HtmlTags.SPOILER)) {
            pushSpan(output, new SpoilerMarker());
        } else if (name.equalsIgnoreCase("table")) {
            pushSpan(output, new TableMarker());
        } else if (name.equalsIgnoreCase("em")) {
            pushSpan(output, new ItalicMarker());
        } else if (name.equalsIgnoreCase("cite")) {
            pushSpan(output, new ItalicMarker());
        } else if (name.equalsIgnoreCase("dfn")) {
            pushSpan(output, new ItalicMarker());
        } else if (name.equalsIgnoreCase("i")) {
            pushSpan(output, new ItalicMarker());
        } else if (name.equalsIgnoreCase("big")) {
            pushSpan(output, new BigMarker());
        } else if (name.equalsIgnoreCase("small")) {
            pushSpan(output, new SmallMarker());
        } else if (name.equalsIgnoreCase("blockquote")) {
            startBlockquote(output);
        } else if (name.equalsIgnoreCase("tt")) {
            pushSpan(output, new MonospaceMarker());
        } else if (name.equalsIgnoreCase("a")) {
            pushLink(output, attributes);
        } else if (name.equalsIgnoreCase("hr")) {
            appendRule(output);
        } else if (name.equalsIgnoreCase("u")) {
            pushSpan(output, new UnderlineMarker());
        } else if (name.equalsIgnoreCase("del")) {
            pushSpan(output, new StrikeMarker());
        } else if (name.equalsIgnoreCase("s")) {
            pushSpan(output, new StrikeMarker());
        } else if (name.equalsIgnoreCase("strike")) {
            pushSpan(output, new StrikeMarker());
        } else if (name.equalsIgnoreCase("sup")) {
            pushSpan(output, new SuperscriptMarker());
        } else if (name.equalsIgnoreCase("sub")) {
            pushSpan(output, new SubscriptMarker());
        } else if (name.length() == 2
                && Character.toLowerCase(name.charAt(0)) == 'h'
                && name.charAt(1) >= '1' && name.charAt(1) <= '6') {
            // The level is zero-based, so h1 becomes 0 and indexes headingScales directly.
            startHeading(output, name.charAt(1) - '1');
        } else if (name.equalsIgnoreCase("img")) {
            handleImage(output, attributes);
        }
    }

    /**
     * Image tags become either animated-image content or an emote. A src containing the
     * animated-image prefix is cut into an id and optional size fields, split on the
     * percent-encoded separator %7C. Any other src is mapped to an emote URL.
     */
    private static void handleImage(SpannedTextBuilder output, Attributes attributes) {
        String src = attributes.getValue("", "src");
        if (StringUtils.isNotEmpty(src) && src.contains("giphy%7C")) {
            src = src.replaceAll("giphy%7C", "");
            src = src.replace("%7Cdownsized", "");

            // With animated images on, an id followed by width and height fields becomes a sized
            // inline image, and a bare id becomes a labelled link through appendGiphy.
            if (SettingsSingleton.getCurrentSettings().commentsAnimatedImages) {
                if (src.contains("%7C")) {
                    String[] split = src.split("%7C");
                    if (split.length == 1) {
                        appendGiphy(output, src);
                    } else if (split.length == 3) {
                        String currentAnchor = "https://media1.giphy.com/media/" + split[0] + "/200.gif";
                        int width = parseDimension(split[1]);
                        int height = parseDimension(split[2]);

                        if (width > 0 && height > 0) {
                            // The image is scaled to a fixed height of 120dp in pixels, with the
                            // width scaled by that height over the original height. For example,
                            // with 360 pixels, a 640 by 480 image becomes 480 wide and a 640 by
                            // 240 image becomes 960 wide.
                            int smaller = DensityUtils.dpToPx(120);

                            int newWidth;
                            int newHeight = smaller;

                            if (smaller < height) {
                                newWidth = (int) (Math.min(smaller, height) / (float) Math.max(smaller, height) * (float) width);
                            } else {
                                newWidth = (int) (Math.max(smaller, height) / (float) Math.min(smaller, height) * (float) width);
                            }

                            output.appendSpans("\ufffc",
                                    new InlineImageSpan(currentAnchor, newWidth, newHeight),
                                    new LinkSpan(currentAnchor));
                        }
                    }
                } else {
                    appendGiphy(output, src);
                }
            } else {
                // With animated images off, only a link is shown, whose text is the page URL built
                // from the part before the first separator.
                src = "https://giphy.com/gifs/" + src;

                String[] split = src.split("%7C");

                String url = split[0];

                if (SettingsSingleton.getCurrentSettings().largeLinkSources) {
                    output.appendSpans(url,
                            new LinkSpan(url),
                            new RelativeSizeSpan(1.25f));
                } else {
                    output.appendSpans(url,
                            new LinkSpan(url));
                }
            }
        } else {
            // Emotes are shown either as a 42dp inline image or, when the emote setting is off, as
            // the word "emote" linked to the image and followed by a space.
            if (SettingsSingleton.getCurrentSettings().commentsEmotes) {
                String url = EmoteUrls.toUrl(src);
                output.appendSpans("\ufffc",
                        new InlineImageSpan(url, DensityUtils.dpToPx(42)),
                        new LinkSpan(url));
            } else {
                String url = EmoteUrls.toUrl(src);
                if (SettingsSingleton.getCurrentSettings().largeLinkSources) {
                    output.appendSpans("emote",
                            new LinkSpan(url),
                            new RelativeSizeSpan(1.25f));
                } else {
                    output.appendSpans("emote",
                            new LinkSpan(url));
                }
                output.appendText(" ");
            }
        }
    }

    /**
     * These ContentHandler callbacks do nothing; only element boundaries and character data change
     * the output.
     */
    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    /**
     * Dispatch uses the local name, so any prefix in the qualified name is ignored.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        handleStartTag(localName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        handleEndTag(localName);
    }

    /**
     * Appends character data with whitespace collapsed. Spaces and newlines become one space, and
     * none is written after an existing space or newline, looking back into the output when the
     * chunk has nothing yet. For example, "a \n b" becomes "a b". Leading whitespace at the very
     * start of the output is dropped because empty output counts as ending in a newline.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        StringBuilder sb = new StringBuilder();

        // Ignore whitespace that immediately follows other whitespace;
        // newlines count as spaces.

        for (int i = 0; i < length; i++) {
            char c = ch[i + start];

            if (c == ' ' || c == '\n') {
                char pred;
                int len = sb.length();

                if (len == 0) {
                    len = output.length();

                    if (len == 0) {
                        pred = '\n';
                    } else {
                        pred = output.charAt(len - 1);
                    }
                } else {
                    pred = sb.charAt(len - 1);
                }

                if (pred != ' ' && pred != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }

        output.appendText(sb);
    }

    /**
     * Whitespace reported here is discarded, so only characters() ever writes text.
     */
    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    /**
     * Each empty class below is a marker type; findSpan locates open markers by class, so each
     * element family needs its own type.
     */
    private static class BoldMarker {
    }

    private static class ItalicMarker {
    }

    private static class UnderlineMarker {
    }

    private static class StrikeMarker {
    }

    private static class BigMarker {
    }

    private static class SmallMarker {
    }

    private static class MonospaceMarker {
    }

    private static class QuoteMarker {
    }

    /**
     * Holds an anchor's href from its start tag until handleAnchor processes the closing tag.
     */
    private static class LinkTarget {
        public String url;

        public LinkTarget(String url) {
            this.url = url;
        }
    }

    /**
     * Stores how many trailing newlines closeBlock must guarantee when this block ends.
     */
    private static class BlockMargin {
        private int margin;

        public BlockMargin(int margin) {
            this.margin = margin;
        }
    }

    /**
     * Zero-based heading level used as an index into headingScales.
     */
    private static class HeadingLevel {
        private int level;

        public HeadingLevel(int level) {
            this.level = level;
        }
    }

    private static class ListItemMarker {
    }

    private static class PreMarker {
    }

    private static class CodeMarker {
    }

    private static class SpoilerMarker {
    }

    private static class SuperscriptMarker {
    }

    private static class SubscriptMarker {
    }

    /**
     * Open list marker. Its counter numbers the items of one ordered list and restarts at 1 for
     * each new list, since each list pushes a fresh marker.
     */
    private static class ListMarker {
        private int counter = 0;
        private boolean ordered;

        public ListMarker(boolean ordered) {
            this.ordered = ordered;
        }

        public String nextLabel() {
            return (++counter) + ". ";
        }
    }

    /**
     * Marks where a table's rendered text began, so the closing tag can remove that text before
     * adding the table link.
     */
    private static class TableMarker {
    }
}
