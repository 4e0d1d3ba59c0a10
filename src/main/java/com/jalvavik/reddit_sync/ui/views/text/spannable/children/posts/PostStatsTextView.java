package com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts;

import android.content.Context;
import android.util.AttributeSet;

import app.comments.PostListView;

import app.post.Post;

import app.richtext.CommentFormatter;

import app.text.SpannableTextView;

public class PostStatsTextView extends SpannableTextView {
    public PostStatsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The highlight follows whether the post was viewed and is set before the info spans
     * are appended.
     */
    public void bindStats(PostListView postList, Post post, boolean stickyHighlight) {
        setHighlighted(post.isViewed());
        CommentFormatter.appendPostInfo(
                postList,
                getSpanBuilder(),
                post,
                stickyHighlight);
        applySpans();
    }
}
