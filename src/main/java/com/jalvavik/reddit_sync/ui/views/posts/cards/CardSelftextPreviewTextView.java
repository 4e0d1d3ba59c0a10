/*
 * Text view that shows a post's selftext on a card. It shows either a processed preview capped at
 * five lines or the full HTML rendered with the default formatter, and it is highlighted when the
 * post has been viewed.
 */
package com.jalvavik.reddit_sync.ui.views.posts.cards;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;

import app.post.Post;
import html.HtmlFormatter;

import org.apache.commons.lang3.StringUtils;

public class CardSelftextPreviewTextView extends HtmlTextView {

    public CardSelftextPreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindSelftextPreview(Post post) {
        // If previews are off or the preview is empty, nothing changes, so visibility, line limit
        // and text keep their earlier values.
        if(SettingsSingleton.getCurrentSettings().cardSelftextPreviews && StringUtils.isNotEmpty(post.getSelftextProcessedPreview())) {
            setMaxLines(5);
            setVisibility(VISIBLE);
            setHighlighted(post.isViewed());
            setSpannedText(post.getSelftextProcessedPreview());
        }
    }

    public void bindSelftextExpanded(Post post, boolean isExpanded) {
        if(isExpanded) {
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setMaxLines(5);
        }
        setHighlighted(post.isViewed());
        renderHtml(HtmlFormatter.getDefault(), post.getSelftext());
    }
}
