/*
 * Shows one inbox message as a card and routes user actions to a MessageListener. create inflates
 * the row layout, the constructor binds the views and installs click handlers, and bind fills the
 * texts for a Message and stores it. Every handler reads the message through getMessage() when it
 * fires, so it acts on the message bound most recently, not the one present when the handler was
 * made. The overflow button opens a popup whose items are shown or hidden by the message's type
 * and unread flag.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import helpers.CardStyler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import entities.Message;

import formatters.MessageFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.MessageListener;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class MessageHolder extends BaseHolder {
    @BindView(R.id.holder_message_card)
    CustomCardView mCardView;
    @BindView(R.id.holder_message_first)
    CustomTextView mFirstLine;
    @BindView(R.id.holder_message_second)
    CustomTextView mSecondLine;
    @BindView(R.id.holder_message_more)
    MoreButton mMore;
    @BindView(R.id.holder_message_body)
    ActiveTextView mBody;

    /**
     * Message from the last bind call; null until the first bind, so a click before binding passes
     * null to the listener.
     */
    Message message;
    MessageListener listener;

    public static MessageHolder create(Context context, ViewGroup parent, MessageListener listener) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // parameters and leaves attaching the view to the list.
        return new MessageHolder(context, listener, LayoutInflater.from(context).inflate(R.layout.holder_message, parent, false));
    }

    private MessageHolder(Context context, MessageListener listener, View itemView) {
        super(context, itemView);
        // Fills the @BindView fields; the listener setup below uses mBody and mCardView, so this
        // must come first.
        ButterKnife.bind(this, itemView);

        this.listener = listener;

        // Body links
        mBody.setListeners(new ActiveTextView.LinkClickListener() {
            @Override
            public void onClick() {
                MessageHolder.this.listener.onMessageClicked(getMessage());
            }
        }, new ActiveTextView.LinkLongClickListener() {
            @Override
            public void onLongClick() {
            }
        });

        // Main view click
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHolder.this.listener.onMessageClicked(getMessage());
            }
        });
    }

    public Message getMessage() {
        return message;
    }

    public void bind(Message message) {
        super.refresh();

        // this.message still holds the previously bound message here, so CardStyler gets both the
        // new and the old one; moving the assignment above this line would pass the same object
        // twice.
        mCardView.setHighlighted(CardStyler.isHighlighted(message, this.message));

        this.message = message;

        mFirstLine.setText(MessageFormatter.formatFirstLine(getMessage()));
        // The new message's isNew flag is passed along with the formatted second line.
        mSecondLine.setTextWithSelection(MessageFormatter.formatSecondLine(context, message), getMessage().isNew);

        mBody.setLinkText(message.body);

        // Keeps the overflow button out of focus traversal.
        mMore.setFocusable(false);
    }

    @OnClick(R.id.holder_message_more)
    public void onMoreClicked(View view) {
        PopupMenu menu = new PopupMenu(context, view);
        menu.inflate(R.menu.messaging_contextual);

        // Only types 1 and 4 change the view item; for any other type it keeps the visibility set
        // in the menu resource.
        if (getMessage().type == 1) {
            menu.getMenu().findItem(R.id.messages_view).setVisible(true);
        } else if (getMessage().type == 4) {
            menu.getMenu().findItem(R.id.messages_view).setVisible(false);
        }

        // The mark item is offered only for unread messages.
        if (!getMessage().isNew) {
            menu.getMenu().findItem(R.id.messages_mark).setVisible(false);
        }

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each branch tests one item id, so at most one listener call runs per click.
                if (item.getItemId() == R.id.messages_reply) {
                    listener.onReply(getMessage());
                }

                if (item.getItemId() == R.id.messages_view) {
                    listener.onView(getMessage());
                }

                if (item.getItemId() == R.id.messages_mark) {
                    listener.onMark(getMessage());
                }

                if (item.getItemId() == R.id.messages_profile) {
                    listener.onProfile(getMessage());
                }

                // Returning true reports the click as handled, also for item ids that no branch
                // matches.
                return true;
            }
        });

        menu.show();
    }
}
