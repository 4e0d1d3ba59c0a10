/*
 * Shows the second row of a message item: bindMessage gets the span builder, has CommentFormatter
 * append the message's parties to it, then calls applySpans.
 */
package com.jalvavik.reddit_sync.ui.views.text.spannable.children.messaging;

import android.content.Context;
import android.util.AttributeSet;

import app.model2.Message;

import app.richtext.CommentFormatter;

import app.text.SpannableTextView;

public class MessagingSecondRowTextView extends SpannableTextView {
    public MessagingSecondRowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindMessage(Message message) {
        CommentFormatter.appendMessageParties(getSpanBuilder(), message);
        applySpans();
    }
}
