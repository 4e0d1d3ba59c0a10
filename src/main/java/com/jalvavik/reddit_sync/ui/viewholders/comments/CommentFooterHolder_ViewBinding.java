package com.jalvavik.reddit_sync.ui.viewholders.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import q2.c_2;

public class CommentFooterHolder_ViewBinding implements Unbinder {
    private CommentFooterHolder target;

    /**
     * Fills mTextView from holder_comments_footer_text, which must be present in
     * holder_comments_footer.
     */
    public CommentFooterHolder_ViewBinding(CommentFooterHolder target, View source) {
        this.target = target;
        target.mTextView = c_2.d(source, R.id.holder_comments_footer_text, "field 'mTextView'", TextView.class);
    }
}
