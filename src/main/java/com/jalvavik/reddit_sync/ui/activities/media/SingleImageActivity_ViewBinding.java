/*
 * Binds SingleImageActivity's placeholder view after the base binding has run. The lookup throws
 * if placeholder_image_preview is missing or is not a CustomImageView.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.view.View;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

public class SingleImageActivity_ViewBinding extends AbstractImageActivity_ViewBinding {
    private SingleImageActivity target;

    public SingleImageActivity_ViewBinding(SingleImageActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.placeholder_image_preview, "field 'mImageView'", CustomImageView.class);
    }
}
