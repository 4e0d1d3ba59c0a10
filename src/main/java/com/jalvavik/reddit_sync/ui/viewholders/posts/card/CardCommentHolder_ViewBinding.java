/*
 * Binds CardCommentHolder's five view fields from the inflated row and attaches the holder's two
 * click methods. The card view calls onCommentClicked and the title calls onTitleClicked. The two
 * clickable views are kept in fields so unbind can remove their listeners after nulling the
 * holder's fields. unbind works only once.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CardCommentHolder_ViewBinding implements Unbinder {
    private CardCommentHolder target;

    /**
     * Kept only so unbind can detach the click listener from the card view. titleView serves the
     * same purpose for the title.
     */
    private View commentView;
    private View titleView;

    @UiThread
    public CardCommentHolder_ViewBinding(final CardCommentHolder target, View source) {
        this.target = target;

        target.mBase = Utils.findRequiredViewAsType(source, R.id.comment_row_base, "field 'mBase'", FrameLayout.class);
        View view;
        // One lookup serves both the field and the click handler. castView then checks the type on
        // its own, naming the field in any error.
        view = Utils.findRequiredView(source, R.id.comment_row_card, "field 'mCardView' and method 'onCommentClicked'");
        target.mCardView = Utils.castView(view, R.id.comment_row_card, "field 'mCardView'", CustomCardView.class);
        commentView = view;
        // The debouncing listener collapses rapid repeat taps into a single onCommentClicked call.
        commentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommentClicked();
            }
        });
        target.mContent = Utils.findRequiredViewAsType(source, R.id.comment_row_content, "field 'mContent'", ActiveTextView.class);
        view = Utils.findRequiredView(source, R.id.comment_row_title, "field 'mTitle' and method 'onTitleClicked'");
        target.mTitle = Utils.castView(view, R.id.comment_row_title, "field 'mTitle'", CustomTextView.class);
        titleView = view;
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleClicked();
            }
        });
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.comment_row_info, "field 'mInfo'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        CardCommentHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBase = null;
        target.mCardView = null;
        target.mContent = null;
        target.mTitle = null;
        target.mInfo = null;

        // Removing the listeners means the views no longer hold the anonymous listener, and
        // through it the holder.
        commentView.setOnClickListener(null);
        commentView = null;

        titleView.setOnClickListener(null);
        titleView = null;
    }
}
