package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomCoordinatorLayout;

import q2.c_2;

/**
 * Fills the three bound fields by id. Unbinding sets them to null and throws if called a second
 * time.
 */
public class SearchPreferenceWrapperFragment_ViewBinding implements Unbinder {
    private SearchPreferenceWrapperFragment target;

    public SearchPreferenceWrapperFragment_ViewBinding(SearchPreferenceWrapperFragment target, View source) {
        this.target = target;

        target.coordinatorLayout = c_2.d(source, R.id.coordinator, "field 'coordinatorLayout'", CustomCoordinatorLayout.class);
        target.search = c_2.d(source, R.id.input, "field 'search'", EditText.class);
        target.toolbar = c_2.d(source, R.id.toolbar, "field 'toolbar'", MaterialYouToolbar.class);
    }

    @Override
    public void unbind() {
        SearchPreferenceWrapperFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the target first means this binding no longer holds the fragment.
        this.target = null;

        target.coordinatorLayout = null;
        target.search = null;
        target.toolbar = null;
    }
}
