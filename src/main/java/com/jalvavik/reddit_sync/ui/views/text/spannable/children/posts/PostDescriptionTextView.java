/*
 * Shows a post's description line. bindDescription works out whether the description is shown,
 * then passes the builder, this view, the post and the display flags to
 * CommentFormatter.appendPostDetails before calling applySpans.
 */
package com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts;

import android.content.Context;
import android.util.AttributeSet;

import app.post.Post;

import app.richtext.CommentFormatter;

import app.text.SpannableTextView;

public class PostDescriptionTextView extends SpannableTextView {
    public PostDescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindDescription(Post post, int rescapeMode, boolean fullUrl, boolean stickyHighlight, boolean showSelftext) {
        boolean showDescription = isDescriptionEnabled(rescapeMode, post);
        // Arguments follow appendPostDetails' order, which puts showSelftext before
        // stickyHighlight, the reverse of this method's parameters.
        CommentFormatter.appendPostDetails(
                getSpanBuilder(),
                this,
                post,
                rescapeMode,
                fullUrl,
                showSelftext,
                stickyHighlight,
                showDescription);
        applySpans();
    }

    /**
     * Returns true for every mode and post, so bindDescription always passes showDescription as
     * true.
     */
    private final boolean isDescriptionEnabled(int rescapeMode, Post post) {
        return true;
    }
}
