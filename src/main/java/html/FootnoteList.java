package html;

import java.util.ArrayList;

import app.spans.LinkSpan;

/**
 * The footnotes of one body: previews, labels and chips that HtmlSpanHandler appends, one a line, after the
 * text. Each footnote is numbered from 1 in the order it was added; the number is the marker in the text.
 */
public class FootnoteList extends ArrayList<FootnoteList.FootnoteEntry> {

    /**
     * Adds the entry and returns its marker text, its 1-based number ("1" for the first).
     */
    public String addFootnote(FootnoteEntry entry) {
        add(entry);
        return String.valueOf(size());
    }

    public static class FootnoteEntry {
        /**
         * The span drawn on the footnote line (LinkPreviewSpan, LabelSpan or ChipSpan).
         */
        public final Object span;
        /**
         * The link opened by a tap on the footnote, or null.
         */
        public final LinkSpan link;

        public FootnoteEntry(Object span, LinkSpan link) {
            this.span = span;
            this.link = link;
        }
    }
}
