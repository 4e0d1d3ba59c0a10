/*
 * Binds AbstractImageActivity's two views by ID and fails at bind time if either is missing or has
 * the wrong type. unbind nulls them again.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.AdWrapper;

import butterknife.internal.Utils;

public class AbstractImageActivity_ViewBinding implements Unbinder {
    private AbstractImageActivity target;

    public AbstractImageActivity_ViewBinding(AbstractImageActivity target, View source) {
        this.target = target;

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.activity_image_root, "field 'mRootView'", RelativeLayout.class);
        target.mAdWrapper = Utils.findRequiredViewAsType(source, R.id.ad_wrapper, "field 'mAdWrapper'", AdWrapper.class);
    }

    @Override
    public void unbind() {
        AbstractImageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind hits the check above and throws.
        this.target = null;

        target.mRootView = null;
        target.mAdWrapper = null;
    }

}
