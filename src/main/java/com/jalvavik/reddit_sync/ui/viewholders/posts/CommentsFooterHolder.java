/*
 * Shows the footer row under a comment list, with its text supplied by a CommentActions object.
 * The constructor stores the actions, binds the views and paints the wrapper with the accent
 * background colour once. Each refresh rereads the footer text, so the row follows changes in the
 * actions.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import managers.AccentColors;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.CommentActions;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public class CommentsFooterHolder extends BaseHolder {
    @BindView(R.id.holder_list_root)
    FrameLayout mWrapper;
    @BindView(R.id.holder_comments_footer_text)
    CustomTextView mTextView;

    CommentActions actions;

    public static CommentsFooterHolder create(Context context, ViewGroup parent, CommentActions actions) {
        return new CommentsFooterHolder(context, LayoutInflater.from(context).inflate(R.layout.holder_comments_footer, parent, false), actions);
    }

    public CommentsFooterHolder(Context context, View itemView, CommentActions actions) {
        super(context, itemView);

        // Stored before binding; refresh dereferences it, so it must be non-null.
        this.actions = actions;

        ButterKnife.bind(this, itemView);

        // Must follow ButterKnife.bind, which fills mWrapper; the colour is set once and not
        // reapplied on refresh.
        mWrapper.setBackgroundDrawable(new ColorDrawable(AccentColors.getBackgroundColor(context)));
    }

    @Override
    public void refresh() {
        super.refresh();

        // The text is fetched on every refresh, after the parent's refresh has run.
        mTextView.setText(actions.getFooterText());
    }
}
