/*
 * Returns a comment's display text: the fixed "View more" for post type 12, or else the processed
 * body written through an HtmlFormatter sized to the view's measured width. The result is a string
 * taken after the builder's span list is cleared.
 */
package app.util;

import android.view.View;

import app.post.Post;
import app.text.SpannedTextBuilder;
import html.HtmlFormatter;
import html.TextWriter;

public class CommentTextRenderer {

    public static String renderText(View v, Post post) {
        // Use different text for a show more button
        if (post.getPostType() == 12) {
            return "View more";
        }

        SpannedTextBuilder ssb = new SpannedTextBuilder();
        TextWriter.write(ssb, new HtmlFormatter().formatForWidth(v.getMeasuredWidth()), post.getBodyProcessed());
        ssb.clearSpanList();
        return ssb.toString();
    }
}
