/*
 * Builds flair from an ordered list of parts added by addEntry and addTag: entries carry display
 * text and a key, and tags carry a name. The same list yields three outputs. joinNames gives a
 * comma-separated list of names, getPlainText gives concatenated text, and applyTo writes into a
 * SpannedTextBuilder, turning entries into image spans and tags into plain text.
 */
package app.flair;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import app.span.EfficientImageSpan;

import app.text.SpannedTextBuilder;

public class FlairedText extends Flair {
    /**
     * Keeps the order parts were added; a member that is neither Entry nor Tag is skipped by every
     * method.
     */
    ArrayList<Object> parts = new ArrayList<>();

    public FlairedText(String text, String cssClass) {
        super(text, cssClass);
    }

    /**
     * Entries give their key and tags their name, so addEntry("A", "x") followed by addTag("y")
     * returns "x,y".
     */
    public String joinNames() {
        ArrayList<String> names = new ArrayList<>();
        for(int i=0; i<parts.size(); i++) {
            if(parts.get(i) instanceof Entry) {
                names.add(((Entry) parts.get(i)).key);
            } else if(parts.get(i) instanceof Tag) {
                names.add(((Tag) parts.get(i)).name);
            }
        }
        return StringUtils.join(names, ",");
    }

    /**
     * No separator is inserted, and entries give their text here rather than their key.
     */
    public String getPlainText() {
        StringBuilder builder = new StringBuilder();
        for(int i=0; i<parts.size(); i++) {
            if(parts.get(i) instanceof Entry) {
                builder.append(((Entry) parts.get(i)).text);
            } else if(parts.get(i) instanceof Tag) {
                builder.append(((Tag) parts.get(i)).name);
            }
        }
        return builder.toString();
    }

    public void applyTo(SpannedTextBuilder builder, int size) {
        for(int i=0; i<parts.size(); i++) {
            if(parts.get(i) instanceof Entry) {
                // Add the text
                String key = ((Entry) parts.get(i)).key;
                // The key serves both as the appended span text and as the image span's key, drawn
                // at the given size.
                builder.appendSpans(key,
                        new EfficientImageSpan(key, size));
            } else if(parts.get(i) instanceof Tag) {
                // Add the text
                builder.appendText(((Tag) parts.get(i)).name);
            }
        }
    }

    public void addEntry(String text, String key) {
        this.parts.add(new Entry(text, key));
    }

    public void addTag(String name) {
        this.parts.add(new Tag(name));
    }

    /**
     * These inner classes are not static, so each instance keeps a reference to the FlairedText
     * that created it.
     */
    class Entry implements Serializable {
        public String text;
        public String key;

        public Entry(String text, String key) {
            this.text = text;
            this.key = key;
        }
    }

    class Tag implements Serializable {
        public String name;

        public Tag(String name) {
            this.name = name;
        }
    }
}
