/*
 * Shows one inbox message as a list row. create inflates the row layout and builds the holder, and
 * the constructor routes card taps to the MessagingView listener. bindMessage fills the text rows,
 * picks an icon from the subject and fades read messages. The last bound Message is kept in a
 * field, so the card click, the long press and the more button all act on the message currently in
 * the row. A long press and the more button both open the same options sheet through
 * onMoreClicked.
 */
package com.jalvavik.reddit_sync.ui.viewholders.messaging;

import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import bottomsheet.BottomSheetLauncher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimpleLinearLayout;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.messaging.MessagingFirstRowTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.messaging.MessagingSecondRowTextView;

import app.dialogs.MessageOptionsSheet;

import graphics.cache.ColorFilterCache;

import app.comments.MessagingView;

import app.model2.Message;

import text.TextColors;

import app.viewholder2.AnimatedViewHolder;

public class MessageHolder extends AnimatedViewHolder {
    @BindView(R.id.holder_message_card) public SimpleLinearLayout mCardView;
    @BindView(R.id.holder_message_first) MessagingFirstRowTextView mFirstLine;
    @BindView(R.id.holder_message_second) MessagingSecondRowTextView mSecondLine;
    @BindView(R.id.holder_message_more) AppCompatImageView mMore;
    @BindView(R.id.holder_message_body) HtmlTextView mBody;
    @BindView(R.id.holder_message_icon) AppCompatImageView mIcon;

    MessagingView listener;

    /**
     * Null until bindMessage first runs, so a card click before binding passes null to the
     * listener.
     */
    Message message;

    /**
     * Private, so instances come only from create. ButterKnife.bind must run before any view field
     * is touched, because until then they are all null.
     */
    private MessageHolder(final Context context,
                          MessagingView listener,
                          View itemView) {
        super(context, itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;

        mIcon.setEnabled(false);

        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the message at click time rather than capturing one, because the holder is
                // reused for different rows.
                MessageHolder.this.listener.onMessageClicked(getMessage());
            }
        });
        mCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the card's plain click listener does
                // not also fire for it.
                onMoreClicked();

                return true;
            }
        });
    }

    public static MessageHolder create(Context context,
                                       ViewGroup parent,
                                       MessagingView listener) {
        return new MessageHolder(
                context,
                listener,
                LayoutInflater.from(context).inflate(R.layout.holder_message_slide, parent, false)
        );
    }

    /**
     * Runs on every bind of a recycled row. Each view state below is set in every branch, so
     * nothing lingers from the message shown before.
     */
    public void bindMessage(Message message) {
        // Set card position
        mCardView.setCornerRadius(getLayoutPosition());

        // A count above 0 gives the card a rounded outline; 0 or a negative count removes it.
        if (message.count > 0) {
            mCardView.enableRoundedOutline();
        } else {
            mCardView.disableOutline();
        }

        this.message = message;

        mFirstLine.bindMessage(message);

        // Unread messages mark the second row as selected.
        mSecondLine.setSelectedState(message.isNew);
        mSecondLine.bindMessage(message);
        mBody.renderPlain(message.body);

        mMore.setFocusable(false);

        // Matching ignores case, so "Comment Reply" also gets the reply icon, and any other
        // subject, including an empty one, falls through to the mail icon. subject must not be
        // null.
        if (message.subject.equalsIgnoreCase("comment reply")) {
            mIcon.setImageResource(R.drawable.outline_reply);
        } else if (message.subject.equalsIgnoreCase("post reply")) {
            mIcon.setImageResource(R.drawable.outline_post_24);
        } else if (message.subject.equalsIgnoreCase("username mention")) {
            mIcon.setImageResource(R.drawable.outline_account_circle_24);
        } else {
            mIcon.setImageResource(R.drawable.bottom_nav_outline_mail_outline_24);
        }

        // Icon tint
        PorterDuffColorFilter colorFilter = ColorFilterCache.getColorFilter(TextColors.getColor(context, false));
        mIcon.setColorFilter(colorFilter);

        // Read messages are drawn at half opacity and unread ones at full opacity.
        if (message.isNew) {
            mCardView.setAlpha(1f);
        } else {
            mCardView.setAlpha(0.5f);
        }
    }

    /**
     * Reached from the more button through the binding class and from the card's long press. Both
     * open MessageOptionsSheet with arguments built from the message currently bound.
     */
    @OnClick(R.id.holder_message_more)
    public void onMoreClicked() {
        BottomSheetLauncher.show(MessageOptionsSheet.class, getFragmentManager(), MessageOptionsSheet.createArgs(getMessage()));
    }

    public Message getMessage() {
        return message;
    }
}
