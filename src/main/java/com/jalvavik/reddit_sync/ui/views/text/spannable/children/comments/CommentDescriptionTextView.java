/*
 * Fills a comment's header line through CommentFormatter.appendCommentAuthor and then applies the
 * built spans.
 */
package com.jalvavik.reddit_sync.ui.views.text.spannable.children.comments;

import android.content.Context;
import android.util.AttributeSet;

import app.text.SpannableTextView;

import app.richtext.CommentFormatter;

import app.post.Post;

import app.comments.PostListingView;

import app.text.SpannedTextBuilder;

public class CommentDescriptionTextView extends SpannableTextView {
    public CommentDescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bind comment to self
     */
    public final void bindComment(Post comment, PostListingView parent, boolean urls) {
        SpannedTextBuilder builder = getSpanBuilder();

        // The listing's selected post is passed only when a parent exists and is not loading more;
        // otherwise the formatter gets null in its place.
        if (parent == null || parent.isLoadingMore()) {
            CommentFormatter.appendCommentAuthor(builder, this, null, comment, urls);
        } else {
            CommentFormatter.appendCommentAuthor(builder, this, parent.getSelectedPost(), comment, urls);
        }

        applySpans();
    }
}
