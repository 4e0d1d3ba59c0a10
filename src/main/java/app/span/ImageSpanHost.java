package app.span;

/**
 * Marks the spans that take part in a body's image and link footnotes: the Glide-target spans of this package
 * (chips, labels, inline images, link previews) and the link span that goes with each of them.
 */
public interface ImageSpanHost {
}
