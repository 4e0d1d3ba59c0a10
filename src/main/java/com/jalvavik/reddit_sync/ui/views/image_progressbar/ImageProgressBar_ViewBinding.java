/*
 * ButterKnife Unbinder for ImageProgressBar. The constructor finds the three children by id under
 * source and stores them in the target's fields, throwing if any is missing or of another class.
 * unbind() clears those fields again.
 */
package com.jalvavik.reddit_sync.ui.views.image_progressbar;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class ImageProgressBar_ViewBinding implements Unbinder {
  private ImageProgressBar target;

  public ImageProgressBar_ViewBinding(ImageProgressBar target, View source) {
    this.target = target;

    target.downloadingProgressBar = Utils.findRequiredViewAsType(source, R.id.ipb_downloading, "field 'downloadingProgressBar'", ProgressBar.class);
    target.interminateProgressBar = Utils.findRequiredViewAsType(source, R.id.ipb_indeterminate, "field 'interminateProgressBar'", CircularProgressIndicator.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.ipb_cancel, "field 'cancelButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageProgressBar target = this.target;
    // unbind() may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadingProgressBar = null;
    target.interminateProgressBar = null;
    target.cancelButton = null;
  }
}
