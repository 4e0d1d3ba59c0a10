/*
 * Fills a toolbar subtitle with one of three span layouts: a plain karma total, account stats
 * (link karma, comment karma and join date), or subscriber and online counts. Each show method
 * gets the builder from getSpanBuilder, appends icon spans and text in a fixed order, then calls
 * applySpans. clear appends nothing between those two calls. One constructor serves XML inflation;
 * the other builds the view from code with an explicit text size, colour and font style.
 */
package com.jalvavik.reddit_sync.ui.views.text.spannable.children.other;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;

import app.span.VectorImageSpan;

import app.text.SpannableTextView;
import app.text.SpannedTextBuilder;

import app.util.ScoreFormat;

public class LargeToolbarDescription extends SpannableTextView {

    public LargeToolbarDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeToolbarDescription(Context context, int textSize, int textColor, int fontStyle) {
        super(context, textSize, textColor, fontStyle);
    }

    public void clear() {
        getSpanBuilder();
        applySpans();
    }

    public void showTotalKarma(int total) {
        getSpanBuilder().appendText(total + " karma");
        applySpans();
    }

    public void showAccountStats(int linkKarma, int commentKarma, String joinDate) {
        SpannedTextBuilder builder = getSpanBuilder();
        // Each icon is sized to 1.2 times the current line height, cut to an int: a 40 px line
        // gives 48 px, and a 33 px line gives 39 (39.6 truncated).
        builder.appendSpans("link-karma", new VectorImageSpan(R.drawable.outline_link_24, (int) (getLineHeight() * 1.2f)));
        builder.appendText(" ");
        // Concatenating with an empty string turns the int into its decimal text, so 1234 becomes
        // "1234".
        builder.appendText(linkKarma + "");
        // Two tabs separate the three stat groups, where the subscriber layout below uses two
        // spaces.
        builder.appendText("\t\t");
        builder.appendSpans("comment-karma", new VectorImageSpan(R.drawable.ic_comment_outline_small, (int) (getLineHeight() * 1.2f)));
        builder.appendText(" ");
        builder.appendText(commentKarma + "");
        builder.appendText("\t\t");
        builder.appendSpans("joined", new VectorImageSpan(R.drawable.outline_cake_24, (int) (getLineHeight() * 1.2f)));
        builder.appendText(" ");
        builder.appendText(joinDate);
        applySpans();
    }

    public void showSubscriberStats(int subscribers, int online) {
        SpannedTextBuilder builder = getSpanBuilder();
        builder.appendSpans("subscribers", new VectorImageSpan(R.drawable.outline_person_24, (int) (getLineHeight() * 1.2f)));
        builder.appendText(" ");
        // These counts go through ScoreFormat.formatCompactCount, unlike the raw decimals in
        // showAccountStats.
        builder.appendText(ScoreFormat.formatCompactCount(subscribers));
        builder.appendText("  ");
        builder.appendSpans("online", new VectorImageSpan(R.drawable.outline_broadcast, (int) (getLineHeight() * 1.2f)));
        builder.appendText(" ");
        builder.appendText(ScoreFormat.formatCompactCount(online));
        applySpans();
    }
}
