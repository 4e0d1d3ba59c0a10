package text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.CustomBlock;
import org.commonmark.node.CustomNode;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.node.Nodes;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.Text;
import org.commonmark.parser.InlineParser;
import org.commonmark.parser.Parser;
import org.commonmark.parser.PostProcessor;
import org.commonmark.parser.SourceLine;
import org.commonmark.parser.SourceLines;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;
import org.commonmark.parser.delimiter.DelimiterProcessor;
import org.commonmark.parser.delimiter.DelimiterRun;
import org.commonmark.renderer.NodeRenderer;
import org.commonmark.renderer.html.HtmlNodeRendererContext;
import org.commonmark.renderer.html.HtmlNodeRendererFactory;
import org.commonmark.renderer.html.HtmlRenderer;
import org.commonmark.renderer.html.HtmlWriter;

/**
 * Turns Reddit's markdown into the HTML that ContentHelper post-processes and HtmlSpanHandler
 * renders. CommonMark (org.commonmark) does the parsing; Reddit's additions are handled here:
 * spoilers (&gt;!text!&lt;, written as &lt;spoiler&gt;, which ContentHelper swaps for the app's
 * own tag), superscript (^word and ^(some words), as &lt;sup&gt;), strikethrough (~~text~~, as
 * &lt;del&gt;), tables (plain &lt;table&gt; with thead/tbody, th and td), r/, u/ and bare url
 * links, and headings written without a space after the #.
 *
 * The input has already been HTML-escaped by ContentHelper, so raw HTML is escaped, not passed on.
 * Code blocks come out as &lt;pre&gt; with their line breaks as &lt;br/&gt;; inline code stays
 * &lt;code&gt; for ContentHelper.escapeInlineCode.
 */
public final class MarkdownProcessor {

    private static final char SPOILER_OPEN = '\uE000';
    private static final char SPOILER_CLOSE = '\uE001';
    private static final char ESCAPED_CARET = '\uE002';
    /** Follows the space put after a heading's hashes, so that code can drop that space again. */
    private static final char HEADING_SPACE = '\uE003';

    /** A spoiler: its markers pair up within one paragraph (no blank line between them). */
    private static final Pattern SPOILER = Pattern.compile(">!((?:(?!\\n[ \\t]*\\n).)+?)!<", Pattern.DOTALL);
    /** "#Heading": Reddit makes a heading of it, CommonMark wants a space after the hashes. */
    private static final Pattern HEADING_NO_SPACE = Pattern.compile("^( {0,3}#{1,6})(?=[^#\\s])", Pattern.MULTILINE);
    /** An autolink ContentHelper escaped (&lt;url&gt;), a bare url, or an r/ u/ reference. */
    private static final Pattern LINKABLE = Pattern.compile(
            "<(https?://[^\\s<>\\uE000-\\uE002]+)>"
                    + "|(https?://[^\\s<>\\uE000-\\uE002]*[^\\s<>.,;:!?*'\")\\]\\uE000-\\uE002])"
                    + "|(?<![\\w/])(/?(?:r|u|user)/[A-Za-z0-9_][A-Za-z0-9_+\\-]*)");
    /** A table's delimiter row: cells of dashes with optional colons. */
    private static final Pattern DELIMITER_CELL = Pattern.compile(":?-+:?");

    private static volatile MarkdownProcessor instance;

    private final Parser parser;
    private final HtmlRenderer renderer;

    public static MarkdownProcessor getInstance() {
        if (instance == null) {
            synchronized (MarkdownProcessor.class) {
                if (instance == null) {
                    instance = new MarkdownProcessor();
                }
            }
        }
        return instance;
    }

    private MarkdownProcessor() {
        parser = Parser.builder()
                .customBlockParserFactory(new TableParserFactory())
                .customDelimiterProcessor(new StrikethroughProcessor())
                .postProcessor(new RedditPostProcessor())
                .build();
        renderer = HtmlRenderer.builder()
                .escapeHtml(true)
                .nodeRendererFactory(new HtmlNodeRendererFactory() {
                    @Override
                    public NodeRenderer create(HtmlNodeRendererContext context) {
                        return new RedditNodeRenderer(context);
                    }
                })
                .build();
    }

    /**
     * Markdown to HTML. Null gives "".
     */
    public String markdownToHtml(String markdown) {
        if (markdown == null || markdown.isEmpty()) {
            return "";
        }

        // Markers that CommonMark would read otherwise (a spoiler at the start of a line reads
        // as a quote) stand as private-use characters until the HTML is written.
        String source = markdown.replace("\\^", String.valueOf(ESCAPED_CARET));
        Matcher spoilers = SPOILER.matcher(source);
        StringBuffer sb = new StringBuffer(source.length());
        while (spoilers.find()) {
            spoilers.appendReplacement(sb, Matcher.quoteReplacement(SPOILER_OPEN + spoilers.group(1) + SPOILER_CLOSE));
        }
        spoilers.appendTail(sb);
        source = HEADING_NO_SPACE.matcher(sb.toString()).replaceAll("$1 " + HEADING_SPACE);

        String html = renderer.render(parser.parse(source));

        return html.replace(String.valueOf(SPOILER_OPEN), "<spoiler>")
                .replace(String.valueOf(SPOILER_CLOSE), "</spoiler>")
                .replace(String.valueOf(ESCAPED_CARET), "^")
                .replace(String.valueOf(HEADING_SPACE), "");
    }

    /**
     * Inside code the markers are text again, as the user wrote them.
     */
    private static String restoreMarkers(String code) {
        return code.replace(" " + HEADING_SPACE, "")
                .replace(String.valueOf(SPOILER_OPEN), ">!")
                .replace(String.valueOf(SPOILER_CLOSE), "!<")
                .replace(String.valueOf(ESCAPED_CARET), "\\^");
    }

    // ---------------------------------------------------------------------------------------
    // Nodes

    static final class Strikethrough extends CustomNode {
    }

    static final class Superscript extends CustomNode {
    }

    static final class TableBlock extends CustomBlock {
    }

    static final class TableRow extends CustomNode {
    }

    static final class TableCell extends CustomNode {
        final boolean header;
        final String align;

        TableCell(boolean header, String align) {
            this.header = header;
            this.align = align;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Strikethrough: ~~text~~

    private static final class StrikethroughProcessor implements DelimiterProcessor {
        @Override
        public char getOpeningCharacter() {
            return '~';
        }

        @Override
        public char getClosingCharacter() {
            return '~';
        }

        @Override
        public int getMinLength() {
            return 2;
        }

        @Override
        public int process(DelimiterRun openingRun, DelimiterRun closingRun) {
            if (openingRun.length() < 2 || closingRun.length() < 2) {
                return 0;
            }
            Text opener = openingRun.getOpener();
            Node strike = new Strikethrough();
            for (Node node : Nodes.between(opener, closingRun.getCloser())) {
                strike.appendChild(node);
            }
            opener.insertAfter(strike);
            return 2;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Tables

    private static final class TableParserFactory extends AbstractBlockParserFactory {
        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            List<SourceLine> paragraph = matchedBlockParser.getParagraphLines().getLines();
            if (paragraph.isEmpty()) {
                return BlockStart.none();
            }
            CharSequence content = state.getLine().getContent();
            String delimiterRow = content.subSequence(state.getIndex(), content.length()).toString();
            String headerRow = paragraph.get(paragraph.size() - 1).getContent().toString();
            if (delimiterRow.indexOf('|') < 0 && headerRow.indexOf('|') < 0) {
                // "Title" over "---" is a heading, not a table
                return BlockStart.none();
            }
            List<String> alignments = parseDelimiterRow(delimiterRow);
            if (alignments == null) {
                return BlockStart.none();
            }
            List<String> header = splitRow(headerRow);
            if (header.size() != alignments.size()) {
                return BlockStart.none();
            }
            List<String> before = new ArrayList<>();
            for (int i = 0; i < paragraph.size() - 1; i++) {
                before.add(paragraph.get(i).getContent().toString());
            }
            return BlockStart.of(new TableParser(before, header, alignments))
                    .atIndex(content.length())
                    .replaceActiveBlockParser();
        }
    }

    /**
     * The alignment of each column ("left", "center", "right" or null), or null when the row is
     * no delimiter row.
     */
    private static List<String> parseDelimiterRow(String row) {
        List<String> cells = splitRow(row);
        if (cells.isEmpty()) {
            return null;
        }
        List<String> alignments = new ArrayList<>();
        for (String cell : cells) {
            if (!DELIMITER_CELL.matcher(cell).matches()) {
                return null;
            }
            boolean left = cell.startsWith(":");
            boolean right = cell.endsWith(":");
            alignments.add(left && right ? "center" : right ? "right" : left ? "left" : null);
        }
        return alignments;
    }

    /**
     * The trimmed cells of a row; the outer pipes are optional and "\|" is a pipe inside a cell.
     */
    private static List<String> splitRow(String row) {
        String line = row.trim();
        if (line.startsWith("|")) {
            line = line.substring(1);
        }
        if (line.endsWith("|") && !line.endsWith("\\|")) {
            line = line.substring(0, line.length() - 1);
        }
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == '|') {
                cell.append('|');
                i++;
            } else if (c == '|') {
                cells.add(cell.toString().trim());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString().trim());
        if (cells.size() == 1 && cells.get(0).isEmpty()) {
            return Collections.emptyList();
        }
        return cells;
    }

    private static final class TableParser extends AbstractBlockParser {
        private final TableBlock block = new TableBlock();
        private final List<String> paragraphBefore;
        private final List<String> header;
        private final List<String> alignments;
        private final List<String> rows = new ArrayList<>();

        TableParser(List<String> paragraphBefore, List<String> header, List<String> alignments) {
            this.paragraphBefore = paragraphBefore;
            this.header = header;
            this.alignments = alignments;
        }

        @Override
        public org.commonmark.node.Block getBlock() {
            return block;
        }

        @Override
        public BlockContinue tryContinue(ParserState state) {
            CharSequence content = state.getLine().getContent();
            if (state.isBlank() || content.toString().indexOf('|') < 0) {
                return BlockContinue.none();
            }
            return BlockContinue.atIndex(state.getIndex());
        }

        @Override
        public void addLine(SourceLine line) {
            // The delimiter row's line comes here too, as the empty rest after it
            String row = line.getContent().toString();
            if (!row.trim().isEmpty()) {
                rows.add(row);
            }
        }

        @Override
        public void parseInlines(InlineParser inlineParser) {
            // The lines above the header row were a paragraph until the delimiter row came
            if (!paragraphBefore.isEmpty()) {
                Paragraph paragraph = new Paragraph();
                block.insertBefore(paragraph);
                List<SourceLine> lines = new ArrayList<>();
                for (String line : paragraphBefore) {
                    lines.add(SourceLine.of(line, null));
                }
                inlineParser.parse(SourceLines.of(lines), paragraph);
            }

            block.appendChild(buildRow(inlineParser, header, true));
            for (String row : rows) {
                block.appendChild(buildRow(inlineParser, splitRow(row), false));
            }
        }

        private TableRow buildRow(InlineParser inlineParser, List<String> cells, boolean isHeader) {
            TableRow row = new TableRow();
            // Every row has the header's column count: missing cells are empty, extra ones dropped
            for (int i = 0; i < alignments.size(); i++) {
                TableCell cell = new TableCell(isHeader, alignments.get(i));
                String text = i < cells.size() ? cells.get(i) : "";
                if (!text.isEmpty()) {
                    inlineParser.parse(SourceLines.of(SourceLine.of(text, null)), cell);
                }
                row.appendChild(cell);
            }
            return row;
        }
    }

    // ---------------------------------------------------------------------------------------
    // After parsing: links and superscript in the text, markers in code

    private static final class RedditPostProcessor implements PostProcessor {
        @Override
        public Node process(Node document) {
            walk(document, false);
            return document;
        }

        private void walk(Node parent, boolean inLink) {
            Node node = parent.getFirstChild();
            while (node != null) {
                Node next = node.getNext();
                if (node instanceof Code) {
                    ((Code) node).setLiteral(restoreMarkers(((Code) node).getLiteral()));
                } else if (node instanceof FencedCodeBlock) {
                    ((FencedCodeBlock) node).setLiteral(restoreMarkers(((FencedCodeBlock) node).getLiteral()));
                } else if (node instanceof IndentedCodeBlock) {
                    ((IndentedCodeBlock) node).setLiteral(restoreMarkers(((IndentedCodeBlock) node).getLiteral()));
                    // ContentHelper.formatCodeBlocks ends a fenced block with a line "-", which
                    // reads as an empty bullet: it only closes the block, so it goes
                    if (isEmptyBullet(next)) {
                        Node bullet = next;
                        next = next.getNext();
                        bullet.unlink();
                    }
                } else if (node instanceof Text) {
                    Node last = inLink ? node : linkify((Text) node);
                    next = last.getNext();
                } else {
                    walk(node, inLink || node instanceof Link || node instanceof Image);
                }
                node = next;
            }
            superscripts(parent);
        }

        private boolean isEmptyBullet(Node node) {
            return node instanceof BulletList
                    && node.getFirstChild() != null
                    && node.getFirstChild() == node.getLastChild()
                    && node.getFirstChild().getFirstChild() == null;
        }

        /**
         * Splits a text node around the urls and r/ u/ names in it; returns the last node made.
         */
        private Node linkify(Text text) {
            String literal = text.getLiteral();
            Matcher matcher = LINKABLE.matcher(literal);
            if (!matcher.find()) {
                return text;
            }
            Node last = text;
            int start = 0;
            do {
                String label;
                String destination;
                if (matcher.group(1) != null) {
                    label = matcher.group(1);
                    destination = label;
                } else if (matcher.group(2) != null) {
                    label = matcher.group(2);
                    destination = label;
                } else {
                    label = matcher.group(3);
                    destination = label.startsWith("/") ? label : "/" + label;
                }
                if (matcher.start() > start) {
                    Text before = new Text(literal.substring(start, matcher.start()));
                    last.insertAfter(before);
                    last = before;
                }
                Link link = new Link(destination, null);
                link.appendChild(new Text(label));
                last.insertAfter(link);
                last = link;
                start = matcher.end();
            } while (matcher.find());
            if (start < literal.length()) {
                Text after = new Text(literal.substring(start));
                last.insertAfter(after);
                last = after;
            }
            text.unlink();
            return last;
        }

        /**
         * Reddit's superscript among a node's direct children: "^word" runs to the next white
         * space, "^(some words)" to the matching parenthesis (which drop out), and a "^" just
         * before a link or emphasis lifts that whole node. Nested carets nest.
         */
        private void superscripts(Node parent) {
            Node node = parent.getFirstChild();
            while (node != null) {
                if (node instanceof Text) {
                    node = superscript((Text) node);
                }
                node = node.getNext();
            }
        }

        /**
         * Handles the first caret of a text node and then what follows it; returns the last node
         * it leaves in place.
         */
        private Node superscript(Text text) {
            String literal = text.getLiteral();
            int caret = literal.indexOf('^');
            if (caret < 0) {
                return text;
            }
            String before = literal.substring(0, caret);
            Superscript sup = new Superscript();
            Node resume = null;

            if (caret + 1 < literal.length() && literal.charAt(caret + 1) == '(') {
                int close = closingParen(literal, caret + 2, 1);
                if (close >= 0) {
                    sup.appendChild(new Text(literal.substring(caret + 2, close)));
                    resume = remainder(sup, literal.substring(close + 1));
                } else if (takeGroupAcrossNodes(text, sup, literal.substring(caret + 2))) {
                    text.setLiteral(before);
                    text.insertAfter(sup);
                    superscripts(sup);
                    // the node that closed the group now holds what followed the ')'
                    Node after = sup.getNext();
                    return after instanceof Text ? superscript((Text) after) : sup;
                }
            }

            if (sup.getFirstChild() == null) {
                int end = caret + 1;
                while (end < literal.length() && !Character.isWhitespace(literal.charAt(end))) {
                    end++;
                }
                String word = literal.substring(caret + 1, end);
                if (!word.isEmpty()) {
                    sup.appendChild(new Text(word));
                    resume = remainder(sup, literal.substring(end));
                } else {
                    Node next = text.getNext();
                    if (end == literal.length() && next != null
                            && !(next instanceof SoftLineBreak) && !(next instanceof HardLineBreak)) {
                        sup.appendChild(next);
                    } else {
                        // A lone caret stays as it is; look further along for the next one
                        Text rest = new Text(literal.substring(caret + 1));
                        text.setLiteral(before + "^");
                        text.insertAfter(rest);
                        return superscript(rest);
                    }
                }
            }

            text.setLiteral(before);
            text.insertAfter(sup);
            superscripts(sup);
            if (resume != null) {
                sup.insertAfter(resume);
                return superscript((Text) resume);
            }
            return sup;
        }

        private Node remainder(Superscript sup, String rest) {
            return rest.isEmpty() ? null : new Text(rest);
        }

        /**
         * "^(a **b** c)": the group began in this text node and closes in a later sibling. Moves
         * the nodes in between into sup; false (and nothing moved) when no ')' closes it.
         */
        private boolean takeGroupAcrossNodes(Text text, Superscript sup, String opened) {
            int depth = 1;
            for (int i = 0; i < opened.length(); i++) {
                depth += opened.charAt(i) == '(' ? 1 : opened.charAt(i) == ')' ? -1 : 0;
            }
            List<Node> between = new ArrayList<>();
            Node node = text.getNext();
            while (node != null && !(node instanceof SoftLineBreak) && !(node instanceof HardLineBreak)) {
                if (node instanceof Text) {
                    String literal = ((Text) node).getLiteral();
                    int close = closingParen(literal, 0, depth);
                    if (close >= 0) {
                        if (!opened.isEmpty()) {
                            sup.appendChild(new Text(opened));
                        }
                        for (Node inner : between) {
                            sup.appendChild(inner);
                        }
                        if (close > 0) {
                            sup.appendChild(new Text(literal.substring(0, close)));
                        }
                        ((Text) node).setLiteral(literal.substring(close + 1));
                        return true;
                    }
                    for (int i = 0; i < literal.length(); i++) {
                        depth += literal.charAt(i) == '(' ? 1 : literal.charAt(i) == ')' ? -1 : 0;
                    }
                }
                between.add(node);
                node = node.getNext();
            }
            return false;
        }

        /**
         * Index of the ')' that brings the open count from depth to zero, or -1.
         */
        private int closingParen(String s, int from, int depth) {
            for (int i = from; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    depth--;
                    if (depth == 0) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTML for the nodes above, and code blocks as <pre>

    private static final class RedditNodeRenderer implements NodeRenderer {
        private final HtmlNodeRendererContext context;
        private final HtmlWriter html;

        RedditNodeRenderer(HtmlNodeRendererContext context) {
            this.context = context;
            this.html = context.getWriter();
        }

        @Override
        public Set<Class<? extends Node>> getNodeTypes() {
            return new HashSet<Class<? extends Node>>(Arrays.asList(
                    Strikethrough.class, Superscript.class, TableBlock.class, TableRow.class, TableCell.class,
                    FencedCodeBlock.class, IndentedCodeBlock.class));
        }

        @Override
        public void render(Node node) {
            if (node instanceof Strikethrough) {
                html.tag("del");
                renderChildren(node);
                html.tag("/del");
            } else if (node instanceof Superscript) {
                html.tag("sup");
                renderChildren(node);
                html.tag("/sup");
            } else if (node instanceof TableBlock) {
                html.line();
                // A bare <table>: HtmlSpanHandler and HtmlTableView find tables by that string
                html.tag("table");
                Node row = node.getFirstChild();
                if (row != null) {
                    html.tag("thead");
                    context.render(row);
                    html.tag("/thead");
                    if (row.getNext() != null) {
                        html.tag("tbody");
                        for (Node body = row.getNext(); body != null; body = body.getNext()) {
                            context.render(body);
                        }
                        html.tag("/tbody");
                    }
                }
                html.tag("/table");
                html.line();
            } else if (node instanceof TableRow) {
                html.tag("tr");
                renderChildren(node);
                html.tag("/tr");
            } else if (node instanceof TableCell) {
                TableCell cell = (TableCell) node;
                String name = cell.header ? "th" : "td";
                Map<String, String> attributes = new LinkedHashMap<>();
                if (cell.align != null) {
                    attributes.put("align", cell.align);
                }
                html.tag(name, attributes);
                renderChildren(node);
                html.tag("/" + name);
            } else if (node instanceof FencedCodeBlock) {
                renderCodeBlock(((FencedCodeBlock) node).getLiteral());
            } else if (node instanceof IndentedCodeBlock) {
                renderCodeBlock(((IndentedCodeBlock) node).getLiteral());
            }
        }

        private void renderChildren(Node parent) {
            Node node = parent.getFirstChild();
            while (node != null) {
                Node next = node.getNext();
                context.render(node);
                node = next;
            }
        }

        /**
         * The text keeps its lines and spaces as &lt;br/&gt; and &amp;nbsp;, which the span handler
         * does not collapse. ContentHelper escaped &lt; and &gt; before, so those entities stay as
         * written rather than being escaped twice.
         */
        private void renderCodeBlock(String literal) {
            String code = literal;
            while (code.endsWith("\n")) {
                code = code.substring(0, code.length() - 1);
            }
            code = code.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("&amp;lt;", "&lt;").replace("&amp;gt;", "&gt;")
                    .replace(" ", "&nbsp;")
                    .replace("\n", "<br/>");
            html.line();
            html.raw("<pre>");
            html.raw(code);
            html.raw("</pre>");
            html.line();
        }
    }
}
