package html;

import app.text.SpannedTextBuilder;
import parser.XmlReaderImpl;

/**
 * Writes a body's HTML (ContentHelper.formatPostBody output, or the body the API sends) into a span builder as text
 * and spans, through HtmlSpanHandler.
 */
public final class TextWriter {

    private TextWriter() {
    }

    /**
     * Appends the rendered html to out. A null formatter renders with the default options; null or empty html
     * appends nothing.
     */
    public static SpannedTextBuilder write(SpannedTextBuilder out, HtmlFormatter formatter, String html) {
        if (html == null || html.isEmpty()) {
            return out;
        }
        return new HtmlSpanHandler(out, formatter, html, new XmlReaderImpl()).parse();
    }
}
