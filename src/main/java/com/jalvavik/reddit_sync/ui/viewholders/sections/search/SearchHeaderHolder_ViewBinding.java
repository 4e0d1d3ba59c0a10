/*
 * Looks up the header by id as a required TextView; the Butterknife lookup throws
 * IllegalStateException if the view is missing or has another type. unbind has nothing to clear.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class SearchHeaderHolder_ViewBinding implements Unbinder {
    public SearchHeaderHolder_ViewBinding(SearchHeaderHolder target, View source) {
        TextView headerTextView = Utils.findRequiredViewAsType(source, R.id.holder_search_header_textview, "field 'mHeaderTextView'", TextView.class);
        // The holder keeps no field for this view
        throw null;
    }

    @Override
    public void unbind() {

    }
}
