package com.jalvavik.reddit_sync.ui.views.text.spannable.children;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import app.ui.common.MonetColors;

import java.util.Locale;

import html.HtmlFormatter;
import html.TextWriter;

import app.text.SpannableTextView;
import app.text.SpannedTextBuilder;

import app.util.ColorUtils;

/**
 * Text view that writes HTML or plain text into its span builder and then applies the spans.
 */
public class HtmlTextView extends SpannableTextView {
    public HtmlTextView(Context context, String html) {
        super(context, html);
    }

    /**
     * Render text without a formatter
     */
    public final void renderPlain(String text) {
        SpannedTextBuilder builder = getSpanBuilder();
        TextWriter.write(builder, null, text);
        applySpans();
    }

    /**
     * Render HTML using the given formatter
     */
    public final void renderHtml(HtmlFormatter formatter, String html) {
        SpannedTextBuilder builder = getSpanBuilder();
        TextWriter.write(builder, formatter, html);
        applySpans();
    }

    /**
     * Render a text in HTML form and highlight all words based on the query
     */
    public final void renderHighlighted(HtmlFormatter formatter, String html, String query) {
        SpannedTextBuilder builder = getSpanBuilder();
        TextWriter.write(builder, formatter, html);

        // Now add highlighting
        if (!TextUtils.isEmpty(query) && query.trim().length() > 0) {
            // Original and query
            String selfText = builder.toString().toLowerCase(Locale.ENGLISH);
            String queryText = query.toLowerCase(Locale.ENGLISH).trim();

            // See if we contain text
            int currentSearchNeedleIndex = selfText.indexOf(queryText);
            // The search resumes one character past each match start, so overlapping matches are
            // all highlighted: "aa" in "aaa" marks offsets 0 and 1.
            while (currentSearchNeedleIndex >= 0) {
                // Highlight color
                int linkColor = MonetColors.linkColor();

                // Highlighted text is white on a dark link color and black otherwise, to keep
                // contrast.
                int textColor = ColorUtils.isDarkColorForTheme(linkColor) ? Color.WHITE : Color.BLACK;

                // Set colors
                builder.addSpan(new BackgroundColorSpan(linkColor), currentSearchNeedleIndex, currentSearchNeedleIndex + queryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.addSpan(new ForegroundColorSpan(textColor), currentSearchNeedleIndex, currentSearchNeedleIndex + queryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Get the next match
                currentSearchNeedleIndex = selfText.indexOf(queryText, currentSearchNeedleIndex + 1);
            }
        }

        // Newlines are trimmed only after the highlight spans have been placed.
        builder.trimNewlinesIfSpans();

        applySpans();
    }

    /**
     * Collapsed text shows its first five lines, like the selftext previews, and ends in an
     * ellipsis; expanded text shows every line.
     */
    public void setCollapsed(boolean collapsed) {
        setMaxLines(collapsed ? 5 : Integer.MAX_VALUE);
        setEllipsize(collapsed ? TextUtils.TruncateAt.END : null);
    }

    public HtmlTextView(Context context, int textColor, int textSize, int textStyle) {
        super(context, textColor, textSize, textStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
