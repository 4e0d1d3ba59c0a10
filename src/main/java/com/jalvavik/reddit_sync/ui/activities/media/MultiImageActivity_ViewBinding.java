/*
 * Binds the two views of MultiImageActivity after the parent binding has run. It looks up the
 * pager and the album progress indicator by id in the source view and assigns them to the target's
 * fields; Butterknife throws if either view is missing or has the wrong type.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.view.View;

import butterknife.internal.Utils;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.hacky.HackyViewPager;

public class MultiImageActivity_ViewBinding extends AbstractImageActivity_ViewBinding {
    private MultiImageActivity activity;

    public MultiImageActivity_ViewBinding(MultiImageActivity target, View source) {
        super(target, source);

        activity = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_multi_image_pager, "field 'mViewPager'", HackyViewPager.class);
        target.mAlbumProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_multi_image_progress, "field 'mAlbumProgressBar'", CircularProgressIndicator.class);
    }
}
