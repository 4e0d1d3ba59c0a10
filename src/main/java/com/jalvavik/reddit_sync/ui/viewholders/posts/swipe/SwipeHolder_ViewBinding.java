/*
 * Binder that looks up the required title wrapper in the source view and then throws, so the
 * constructor never returns normally.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.swipe;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class SwipeHolder_ViewBinding implements Unbinder {

    public SwipeHolder_ViewBinding(final SwipeHolder target, View source) {
        // Throws if the id is missing or the view found is not a ViewGroup.
        ViewGroup titleWrapper = Utils.findRequiredViewAsType(source, R.id_2.holder_swipe_title_wrapper, "field 'mTitleWrapper'", ViewGroup.class);
        // Throwing null raises a NullPointerException.
        throw null;
    }

    @Override
    public void unbind() {
    }
}
