/*
 * Looks up the subreddit header by id as a required TextView; the Butterknife lookup throws
 * IllegalStateException if the view is missing or has another type. unbind has nothing to clear.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class SubredditSearchHeaderHolder_ViewBinding implements Unbinder {
    public SubredditSearchHeaderHolder_ViewBinding(SubredditSearchHeaderHolder target, View source) {
        TextView headerTextView = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_header_textview, "field 'mHeaderTextView'", TextView.class);
        // The holder keeps no field for this view
        throw null;
    }

    @Override
    public void unbind() {

    }
}
