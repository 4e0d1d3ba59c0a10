package com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.post.Post;

import app.richtext.CommentFormatter;

import app.text.SpannableTextView;

public class PostTitleTextView extends SpannableTextView {
    public PostTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view is highlighted when the post has playable media. Galleries are dimmed only while
     * the stickyHighlight setting is on; otherwise the dimmed state is left as it was.
     */
    public void bindTitle(Post post) {
        setHighlighted(post.hasPlayableMedia());
        if (SettingsSingleton.getCurrentSettings().stickyHighlight) {
            setDimmed(post.isGallery());
        }
        CommentFormatter.appendTitleBadges(
                getSpanBuilder(),
                this,
                post
        );
        applySpans();
    }
}
