/*
 * Copies the drawer's recycler view and floating button out of the inflated layout into
 * DrawerFragment's fields, and unbind nulls them again. A second unbind throws
 * IllegalStateException.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.drawer.DrawerRecyclerView;
import com.jalvavik.reddit_sync.ui.views.monet.MonetFab;

import butterknife.internal.Utils;

public class DrawerFragment_ViewBinding implements Unbinder {
    private DrawerFragment target;

    public DrawerFragment_ViewBinding(DrawerFragment target, View source) {
        this.target = target;

        // Both lookups throw if the id is missing or the view has another class, so after a
        // successful bind neither field is null.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_drawer_recyclerview, "field 'mRecyclerView'", DrawerRecyclerView.class);
        target.mFab = Utils.findRequiredViewAsType(source, R.id.fragment_drawer_fab, "field 'mFab'", MonetFab.class);
    }

    @Override
    public void unbind() {
        DrawerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mFab = null;
    }
}
