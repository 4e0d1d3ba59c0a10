/*
 * Shows a subreddit as a card in a post list, reusing PostHolder for shared behaviour. The
 * constructor binds the views, flattens the card when full-width cards are on and a single column
 * fits, and makes taps on description links open the subreddit. bind passes the item to the parent
 * class and then fills the title, a description with a reader count and the highlight state.
 * Tapping the card opens the same /r/name path as tapping a link.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import managers.LayoutUtils;
import managers.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import content.Comment;

import org.apache.commons.lang3.StringUtils;

import app.link.LinkOpener;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostHolder;

public class SubredditHolder extends PostHolder {
    @BindView(R.id.holder_subreddit_base)
    LinearLayout mBaseView;
    @BindView(R.id.holder_subreddit_card)
    CustomCardView mCardView;
    @BindView(R.id.holder_subreddit_title)
    CustomTextView mSubTextView;
    @BindView(R.id.holder_subreddit_desc)
    ActiveTextView mDescTextView;

    public static SubredditHolder create(Context context, ViewGroup parent) {
        return new SubredditHolder(context, LayoutInflater.from(context).inflate(R.layout.holder_subreddit, parent, false));
    }

    private SubredditHolder(Context context, View itemView) {
        super(context, itemView, 6);

        ButterKnife.bind(this, itemView);

        boolean landscape = this.context.getResources().getBoolean(R.bool.landscape);
        int columns = LayoutUtils.getColumnCount(this.context, getDisplayMode(), landscape);

        // With full-width cards and a single column, the side padding goes to zero and the corners
        // become square; top and bottom padding keep their layout values.
        if (Settings.getInstance().fullWidthCards) {
            if (columns == 1) {
                mBaseView.setPadding(0, mBaseView.getPaddingTop(), 0, mBaseView.getPaddingBottom());
                mCardView.setRadius(0);
            }
        }

        mDescTextView.setListeners(new ActiveTextView.LinkClickListener() {
            @Override
            public void onClick() {
                // Reads the name through getItem() at click time, so the link follows whichever
                // item is bound when it is tapped.
                LinkOpener.open(SubredditHolder.this.context, "/r/" + getItem().getName());
            }
        }, null);
    }

    public void bind(Comment subreddit) {
        super.bind(subreddit, 0);

        mSubTextView.setText(subreddit.getName());

        // The public description wins; StringUtils.isEmpty treats null like an empty string, so a
        // missing one falls back to the full description. For example, public description "Cats"
        // with 1500 subscribers gives "Cats\n1500 readers".
        if (StringUtils.isEmpty(subreddit.getPublicDescription())) {
            mDescTextView.setLinkText(subreddit.getDescription() + "\n" + subreddit.getSubscriberCount() + " readers");
        } else {
            mDescTextView.setLinkText(subreddit.getPublicDescription() + "\n" + subreddit.getSubscriberCount() + " readers");
        }

        mCardView.setHighlighted(subreddit.isHighlighted(context));
    }

    @OnClick(R.id.holder_subreddit_card)
    public void onSubClicked() {
        // Same target path as the description link, built from the item bound at click time.
        LinkOpener.open(context, "/r/" + getItem().getName());
    }
}
