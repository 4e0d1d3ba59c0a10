/*
 * Adapts jsoup to the SAX XMLReader interface so SAX-style content handlers can consume loose
 * HTML. parse reads the whole input into a string. parseHtml then parses it as a body fragment and
 * walks each top-level node depth-first. Entering an element fires startElement, leaving it fires
 * endElement, and text nodes fire characters, so "<b>a</b>" yields start b, characters "a", end b.
 * The content handler must be set before parse, or nothing is reported. Features and properties
 * are a plain name-to-value store.
 */
package parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A forgiving HTML reader behind the SAX interface: the input is parsed as an HTML body fragment with jsoup (which
 * mends unclosed and misnested tags as a browser does), then its tree is replayed to the content handler as
 * start/end element and character events. Elements of the body only: the html/head/body wrappers are not reported.
 */
public class XmlReaderImpl implements XMLReader {
    private ContentHandler contentHandler;
    private DTDHandler dtdHandler;
    private EntityResolver entityResolver;
    private ErrorHandler errorHandler;
    private final Map<String, Boolean> features = new HashMap<>();
    private final Map<String, Object> properties = new HashMap<>();

    @Override
    public void parse(InputSource input) throws IOException, SAXException {
        String html;
        // A character stream is preferred. Otherwise the byte stream is decoded with the source's
        // encoding, or UTF-8 when none is given.
        if (input.getCharacterStream() != null) {
            html = readAll(input.getCharacterStream());
        } else if (input.getByteStream() != null) {
            html = readAll(new java.io.InputStreamReader(input.getByteStream(),
                    input.getEncoding() != null ? input.getEncoding() : "UTF-8"));
        } else {
            throw new IOException("No character or byte stream in the input source");
        }
        parseHtml(html);
    }

    @Override
    public void parse(String systemId) throws IOException, SAXException {
        // Only an InputSource with a stream can be read; a system id always fails.
        throw new IOException("Reading by system id is not supported: " + systemId);
    }

    /**
     * Reads the reader to its end in 4096-character chunks; the reader is not closed here.
     */
    private static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(reader);
        char[] buffer = new char[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }

    private void parseHtml(String html) throws SAXException {
        final ContentHandler handler = contentHandler;
        // With no handler set, not even startDocument is sent.
        if (handler == null) {
            return;
        }
        // parseBodyFragment wraps the fragment in html, head and body elements. Walking only the
        // body's children is what keeps those wrappers out of the events.
        Element body = Jsoup.parseBodyFragment(html).body();

        handler.startDocument();
        // A one-slot array, because the anonymous visitor cannot assign a captured local and its
        // head and tail methods cannot throw the checked SAXException.
        final SAXException[] failure = new SAXException[1];
        for (Node child : body.childNodes()) {
            child.traverse(new NodeVisitor() {
                @Override
                public void head(Node node, int depth) {
                    // Once a handler call has failed, the rest of this child's walk does nothing.
                    if (failure[0] != null) {
                        return;
                    }
                    try {
                        if (node instanceof Element) {
                            Element element = (Element) node;
                            AttributesImpl attributes = new AttributesImpl();
                            for (Attribute attribute : element.attributes()) {
                                // Attributes carry no namespace; the key serves as both local and
                                // qualified name, and every type is CDATA.
                                attributes.addAttribute("", attribute.getKey(), attribute.getKey(), "CDATA",
                                        attribute.getValue());
                            }
                            handler.startElement("", element.tagName(), element.tagName(), attributes);
                        } else if (node instanceof TextNode) {
                            // Text nodes only; other node kinds such as comments produce no event.
                            char[] text = ((TextNode) node).getWholeText().toCharArray();
                            handler.characters(text, 0, text.length);
                        }
                    } catch (SAXException e) {
                        failure[0] = e;
                    }
                }

                @Override
                public void tail(Node node, int depth) {
                    if (failure[0] != null) {
                        return;
                    }
                    try {
                        if (node instanceof Element) {
                            Element element = (Element) node;
                            // tail runs for every element after its children, so each startElement
                            // is matched by an endElement, even for an empty element such as br.
                            handler.endElement("", element.tagName(), element.tagName());
                        }
                    } catch (SAXException e) {
                        failure[0] = e;
                    }
                }
            });
            // The failure is rethrown after the child in which it happened, so later siblings are
            // not walked and endDocument is not sent.
            if (failure[0] != null) {
                throw failure[0];
            }
        }
        handler.endDocument();
    }

    @Override
    public boolean getFeature(String name) {
        Boolean value = features.get(name);
        // A feature that was never set reads as false.
        return value != null && value;
    }

    @Override
    public void setFeature(String name, boolean value) {
        features.put(name, value);
    }

    @Override
    public Object getProperty(String name) {
        // A property that was never set reads as null.
        return properties.get(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public void setEntityResolver(EntityResolver resolver) {
        entityResolver = resolver;
    }

    @Override
    public EntityResolver getEntityResolver() {
        return entityResolver;
    }

    @Override
    public void setDTDHandler(DTDHandler handler) {
        dtdHandler = handler;
    }

    @Override
    public DTDHandler getDTDHandler() {
        return dtdHandler;
    }

    @Override
    public void setContentHandler(ContentHandler handler) {
        contentHandler = handler;
    }

    @Override
    public ContentHandler getContentHandler() {
        return contentHandler;
    }

    @Override
    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }
}
