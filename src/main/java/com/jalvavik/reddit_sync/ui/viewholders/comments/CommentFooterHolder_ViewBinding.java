/*
 * Binds CommentFooterHolder's single mTextView to the required holder_comments_footer_text view
 * and clears it on unbind, which throws IllegalStateException if called twice.
 */
package com.jalvavik.reddit_sync.ui.viewholders.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class CommentFooterHolder_ViewBinding implements Unbinder {
    private CommentFooterHolder target;

    public CommentFooterHolder_ViewBinding(CommentFooterHolder target, View source) {
        this.target = target;
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.holder_comments_footer_text, "field 'mTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        CommentFooterHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the field so the check above rejects a second unbind.
        this.target = null;

        target.mTextView = null;
    }
}
