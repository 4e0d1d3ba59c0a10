/*
 * Shows a message's title row: bindMessage has CommentFormatter append the title spans to the
 * builder from getSpanBuilder, then calls applySpans to put them on the view.
 */
package com.jalvavik.reddit_sync.ui.views.text.spannable.children.messaging;

import android.content.Context;
import android.util.AttributeSet;

import app.model2.Message;

import app.richtext.CommentFormatter;

import app.text.SpannableTextView;

public class MessagingFirstRowTextView extends SpannableTextView {
    public MessagingFirstRowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindMessage(Message message) {
        CommentFormatter.appendMessageTitle(getSpanBuilder(), message);
        applySpans();
    }
}
