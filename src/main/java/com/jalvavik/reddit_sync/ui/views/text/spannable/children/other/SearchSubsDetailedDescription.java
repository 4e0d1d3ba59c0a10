package com.jalvavik.reddit_sync.ui.views.text.spannable.children.other;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;

import app.post.Post;

import app.span.VectorImageSpan;

import app.text.SpannableTextView;
import app.text.SpannedTextBuilder;

import app.util.ScoreFormat;

public class SearchSubsDetailedDescription extends SpannableTextView {
    public SearchSubsDetailedDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The subscriber figure comes from getLikes() and the text beside the timer icon from
     * getTimestamp(). The NSFW icon and label are appended only for posts flagged by
     * isOver18(), after a space that separates them from that text.
     */
    public void bindSubreddit(Post subreddit) {
        SpannedTextBuilder builder = getSpanBuilder();
        builder.appendSpans("subscribers", new VectorImageSpan(R.drawable.outline_person_24, (int) (getLineHeight() * 1.2f)));
        builder.appendText(" ");
        builder.appendText(ScoreFormat.formatCompactCount(subreddit.getLikes()));
        builder.appendText("  ");
        builder.appendSpans("age", new VectorImageSpan(R.drawable.outline_timer_24, (int) (getLineHeight() * 1.2f)));
        builder.appendText(" ");
        builder.appendText(subreddit.getTimestamp());

        if (subreddit.isOver18()) {
            builder.appendText(" ");
            builder.appendSpans("nsfw", new VectorImageSpan(R.drawable.outline_adult, (int) (getLineHeight() * 1.2f)));
            builder.appendText(" ");
            builder.appendText("NSFW");
        }
        applySpans();
    }
}
