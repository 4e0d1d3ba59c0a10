/*
 * Connects a SubredditHeaderHolder to its inflated row. The constructor looks up the header text,
 * the "more" text and the indicator icon by id, stores them in the holder's package-visible
 * fields, and attaches debounced click listeners that call onMoreClicked and onRowClicked. Every
 * lookup is required, so a layout missing one of these ids fails at once, with a message naming
 * the field or method. unbind reverses all of this.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.subreddits;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubredditHeaderHolder_ViewBinding implements Unbinder {
    private SubredditHeaderHolder target;

    private View moreView;

    private View rowView;

    public SubredditHeaderHolder_ViewBinding(final SubredditHeaderHolder target, View source) {
        this.target = target;
        target.mHeaderTextView = Utils.findRequiredViewAsType(source, 
            R.id.holder_subreddit_header_textview, "field 'mHeaderTextView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.holder_subreddit_header_more, "field 'mMoreText' and method 'onMoreClicked'");
        target.mMoreText = Utils.castView(view, 
            R.id.holder_subreddit_header_more, "field 'mMoreText'", TextView.class);
        // Kept so unbind can detach the listener. The row container has no holder field, so
        // rowView below is the only reference to it.
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClicked();
            }
        });
        target.mIndicatorIcon = Utils.findRequiredViewAsType(source, 
            R.id.holder_subreddit_header_icon, "field 'mIndicatorIcon'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.holder_subreddit_header_row, "method 'onRowClicked'");
        rowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRowClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SubredditHeaderHolder target = this.target;
        // A second unbind returns here, because target is cleared before anything else. Without
        // this check, the already-null view references below would throw.
        if (target == null) {
            return;
        }
        this.target = null;

        target.mHeaderTextView = null;
        target.mMoreText = null;
        target.mIndicatorIcon = null;

        // Removing the listeners stops the views from keeping this binding and its holder
        // reachable after unbind.
        moreView.setOnClickListener(null);
        moreView = null;
        rowView.setOnClickListener(null);
        rowView = null;
    }

}
