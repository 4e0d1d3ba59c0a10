/*
 * Butterknife binding for VerticalPostsFragment: after the base binding runs, it finds the
 * R.id.recyclerView view in the source view as a PostsRecyclerView and assigns it to the
 * fragment's recyclerView field.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.recycler.PostsRecyclerView;

import butterknife.internal.Utils;

public class VerticalPostsFragment_ViewBinding extends BasePostsFragment_ViewBinding {
    private VerticalPostsFragment target;

    public VerticalPostsFragment_ViewBinding(VerticalPostsFragment target, View source) {
        super(target, source);
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", PostsRecyclerView.class);
    }
}
