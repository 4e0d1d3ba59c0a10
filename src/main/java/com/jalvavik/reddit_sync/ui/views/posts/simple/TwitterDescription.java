package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;

import app.span.VectorImageSpan;

import app.text.SpannedTextBuilder;

import app.post.Post;

public class TwitterDescription extends HtmlTextView {

    public TwitterDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds icon, bold embedded author and author handle, separated by spaces. The icon is 80%
     * of the line height, e.g. a 40px line gives a 32px icon.
     */
    public void bindPost(Post post) {
        SpannedTextBuilder builder = getSpanBuilder();
        builder.appendSpans("Twitter", new VectorImageSpan((int) (getLineHeight() * 0.8f), R.drawable.twitter, 1));
        builder.appendText(" ");
        builder.appendSpans(post.getEmbeddedAuthor(), new StyleSpan(Typeface.BOLD));
        builder.appendText(" ");
        builder.appendText(post.getEmbeddedAuthorHandle());
        applySpans();
    }
}
