/*
 * Assigns the chip view's chipWrapper field from the given source view by id, and fails if that
 * child is absent or of the wrong type. unbind drops the reference and nulls the stored target, so
 * calling unbind a second time throws a NullPointerException.
 */
package com.jalvavik.reddit_sync.ui.views.chips;

import android.view.View;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups.ChipWrapper;

public class ContextualChipsDropInView_ViewBinding implements Unbinder {
    private ContextualChipsDropInView target;

    public ContextualChipsDropInView_ViewBinding(ContextualChipsDropInView target, View source) {
        this.target = target;

        target.chipWrapper = Utils.findRequiredViewAsType(source, R.id.chip_wrapper, "field 'chipWrapper'", ChipWrapper.class);
    }

    @Override
    public void unbind() {
        ContextualChipsDropInView target = this.target;
        this.target = null;
        target.chipWrapper = null;
    }
}
