/*
 * Fills the comment search fragment's two view fields from a view tree and clears them again. The
 * constructor looks up the recycler and the search box by id, each required and cast to its type;
 * unbind nulls both fields and the stored target.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSearchBoxView;

public class CommentSearchBottomSheetFragment_ViewBinding implements Unbinder {
    private CommentSearchBottomSheetFragment target;

    public CommentSearchBottomSheetFragment_ViewBinding(CommentSearchBottomSheetFragment target,
                                                        View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has the wrong type.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_comment_search_recycler, "field 'mRecycler'", RecyclerView.class);
        target.searchBoxView = Utils.findRequiredViewAsType(source, R.id.monet_search_box, "field 'searchBoxView'", MonetSearchBoxView.class);
    }

    @Override
    public void unbind() {
        CommentSearchBottomSheetFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind hits the guard above.
        this.target = null;

        target.mRecycler = null;
        target.searchBoxView = null;
    }
}
