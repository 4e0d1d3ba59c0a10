/*
 * Looks up the coordinator, the input field and the toolbar of SearchPreferenceWrapperFragment by
 * id, assigns them to its fields, and clears them on unbind.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomCoordinatorLayout;

import butterknife.internal.Utils;

public class SearchPreferenceWrapperFragment_ViewBinding implements Unbinder {
    private SearchPreferenceWrapperFragment target;

    public SearchPreferenceWrapperFragment_ViewBinding(SearchPreferenceWrapperFragment target, View source) {
        this.target = target;

        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CustomCoordinatorLayout.class);
        target.search = Utils.findRequiredViewAsType(source, R.id.input, "field 'search'", EditText.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialYouToolbar.class);
    }

    @Override
    public void unbind() {
        SearchPreferenceWrapperFragment target = this.target;
        // The first unbind nulls the target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.coordinatorLayout = null;
        target.search = null;
        target.toolbar = null;
    }
}
