/*
 * A footer row for a comments list. create inflates holder_comments_footer, and the constructor
 * keeps the PostListingView and binds mTextView. bind shows that listing's sort order as 14dp
 * link-colored text, hiding it when the sort order is empty. It also sets bottom padding:
 * two-thirds of the screen height when the listing has a username, otherwise the action bar
 * height.
 */
package com.jalvavik.reddit_sync.ui.viewholders.comments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;

import org.apache.commons.lang3.StringUtils;

import app.comments.PostListingView;
import app.ui.common.MonetColors;
import app.util.ScreenDimensions;
import app.util.WindowSizes;
import app.viewholder2.AnimatedViewHolder;

public class CommentFooterHolder extends AnimatedViewHolder {
    PostListingView comment;

    @BindView(R.id.holder_comments_footer_text)
    TextView mTextView;

    public CommentFooterHolder(Context context, View itemView, final PostListingView commentBase) {
        super(context, itemView);
        comment = commentBase;
        ButterKnife.bind(this, itemView);
    }

    public static CommentFooterHolder create(Context context, ViewGroup parent, final PostListingView cBase) {
        final View v = LayoutInflater.from(context).inflate(R.layout.holder_comments_footer, parent, false);
        return new CommentFooterHolder(context, v, cBase);
    }

    public void bind(final PostListingView post) {
        mTextView.setText(comment.getSortOrder());

        // Style text
        mTextView.setTextColor(MonetColors.linkColor());
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTextView.setVisibility(StringUtils.isNotEmpty(comment.getSortOrder()) ? View.VISIBLE : View.GONE);

        // Padding is set on every bind so a recycled row doesn't keep the other case's value. For
        // example, a screen height of 2400 gives 2400 * 0.66 = 1584 of bottom padding.
        if (comment != null && !StringUtils.isEmpty(comment.getUsername())) {
            itemView.setPadding(0, 0, 0, (int) (ScreenDimensions.getScreenHeight() * 0.66f));
        } else {
            itemView.setPadding(0, 0, 0, WindowSizes.getActionBarSize(itemView.getContext()));
        }
    }
}
