/*
 * Shows one comment as a card in a post list. create inflates the card layout, and the constructor
 * adjusts the card for full-width single-column mode and wires link clicks in the body. bind then
 * fills the title, info line and body from the bound Comment. Taps on the card and on links in the
 * body both reach the CommentActionListener's onCommentClicked, while a tap on the title opens the
 * comment's thread through LinkOpener.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import app.link.LinkOpener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import formatting.MessageFormatter;

import config.LayoutUtils;
import config.Settings;

import butterknife.BindView;
import butterknife.OnClick;

import models.Comment;

import listeners.CommentActionListener;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostHolder;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CardCommentHolder extends PostHolder {
    @BindView(R.id.comment_row_base)
    FrameLayout mBase;
    @BindView(R.id.comment_row_card)
    CustomCardView mCardView;
    @BindView(R.id.comment_row_content)
    ActiveTextView mContent;
    @BindView(R.id.comment_row_title)
    CustomTextView mTitle;
    @BindView(R.id.comment_row_info)
    CustomTextView mInfo;

    protected CommentActionListener listener;

    public static CardCommentHolder create(Context context, ViewGroup parent, CommentActionListener listener, int type) {
        // Inflated with attachToRoot false so the parent list attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_card_comment, parent, false);
        return new CardCommentHolder(context, listener, view, type);
    }

    public CardCommentHolder(final Context context, CommentActionListener listener, View itemView, int type) {
        super(context, itemView, type);
        this.listener = listener;

        boolean isLandscape = this.context.getResources().getBoolean(R.bool.landscape);
        int padding = LayoutUtils.getColumnCount(this.context, getPosition(), isLandscape);

        // Full width applies only when the setting is on and the column count is exactly 1. The
        // horizontal padding then drops to 0 and the corners become square, while the vertical
        // padding is kept. With 2 columns the card keeps its inset and rounded corners.
        if (Settings.getInstance().fullWidthCards && padding == 1) {
            mBase.setPadding(0, mBase.getPaddingTop(), 0, mBase.getPaddingBottom());
            mCardView.setRadius(0);
        }

        // Link clicks in the body call the same listener method as a tap on the card, passing the
        // current shared elements and model.
        mContent.setListeners(new ActiveTextView.LinkClickListener() {
            @Override
            public void onClicked() {
                CardCommentHolder.this.listener.onCommentClicked(getSharedElements(), getModel());
            }
        }, null);
    }

    @Override
    public void bind(Comment comment, int position) {
        super.bind(comment, position);

        // The highlight is set again on every bind, so a selection left over from an earlier
        // comment on this holder is corrected.
        mCardView.setHighlighted(isSelected());

        mTitle.setText(getModel().getTitle());
        mInfo.setText(MessageFormatter.formatInfo(context, mInfo, null, getModel(), true));

        mContent.setContent(getModel().getBody());
    }

    /**
     * The binding class attaches this handler to the comment_row_card view.
     */
    @OnClick
    protected void onCommentClicked() {
        listener.onCommentClicked(getSharedElements(), getModel());
    }

    @OnClick(R.id.comment_row_title)
    protected void onTitleClicked() {
        // Builds a relative thread path. For example, subreddit "android" and id "abc1" give
        // "/r/android/comments/abc1".
        LinkOpener.openUrl(context, "/r/" + getModel().getSubreddit() + "/comments/" + getModel().getId());
    }
}
