/*
 * Looks up subreddit_icon, the same id that SearchItemHolder binds, as a required SubView; a
 * missing or mistyped view makes the lookup throw. unbind clears nothing.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.search;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import butterknife.internal.Utils;

public class SubredditSearchHolder_ViewBinding implements Unbinder {
    public SubredditSearchHolder_ViewBinding(SubredditSearchHolder target, View source) {
        SubView subView = Utils.findRequiredViewAsType(source, R.id.subreddit_icon, "field 'mSubView'", SubView.class);
        // The holder keeps no field for this view
        throw null;
    }

    @Override
    public void unbind() {

    }
}
