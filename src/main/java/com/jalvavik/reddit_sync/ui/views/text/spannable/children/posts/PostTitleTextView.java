package com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.post.Post;

import app.richtext.CommentFormatter;

import app.text.SpannableTextView;

public class PostTitleTextView extends SpannableTextView {
    /**
     * A styled title (the default) takes its post's state colours in bindTitle; an unstyled one
     * keeps the plain colour of its style key.
     */
    private boolean styled = true;

    public PostTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holders set this again on reset, since a recycled view keeps the last value. Turning it off
     * drops the state colours at once; either way the next bindTitle follows it.
     */
    public void setStyled(boolean styled) {
        this.styled = styled;
        if (!styled) {
            setHighlighted(false);
            setDimmed(false);
        }
    }

    /**
     * The view is highlighted when the post was viewed. Stickied posts are dimmed only while
     * the stickyHighlight setting is on; otherwise the dimmed state is left as it was.
     */
    public void bindTitle(Post post) {
        setHighlighted(styled && post.isViewed());
        if (SettingsSingleton.getCurrentSettings().stickyHighlight) {
            setDimmed(styled && post.isStickied());
        }
        CommentFormatter.appendTitleBadges(
                getSpanBuilder(),
                this,
                post
        );
        applySpans();
    }
}
