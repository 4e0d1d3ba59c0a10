/*
 * ButterKnife binding for SmartMediaView. The constructor finds the image and indicator views by
 * id, casts them into the target's fields and gives each a debouncing click listener that calls
 * onImageClicked or onIndicatorClicked. unbind clears those fields and listeners, and it can only
 * run once.
 */
package com.jalvavik.reddit_sync.ui.views.media;

import android.view.View;

import butterknife.Unbinder;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.posts.simple.IndicatorView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SmartMediaView_ViewBinding implements Unbinder {
  private SmartMediaView target;

  private View subsamplingImageTap;

  private View indicatorTap;

  public SmartMediaView_ViewBinding(final SmartMediaView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, when the id is missing from the
    // source.
    view = Utils.findRequiredView(source, R.id.subsampling_image, "field 'subsamplingImageView' and method 'onImageClicked'");
    target.subsamplingImageView = Utils.castView(view, R.id.subsampling_image, "field 'subsamplingImageView'", SubsamplingScaleImageView.class);
    // Kept only so unbind can remove this listener.
    subsamplingImageTap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.indicator, "field 'indicatorView' and method 'onIndicatorClicked'");
    target.indicatorView = Utils.castView(view, R.id.indicator, "field 'indicatorView'", IndicatorView.class);
    indicatorTap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndicatorClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SmartMediaView target = this.target;
    // Nulling target below makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subsamplingImageView = null;
    target.indicatorView = null;

    subsamplingImageTap.setOnClickListener(null);
    subsamplingImageTap = null;
    indicatorTap.setOnClickListener(null);
    indicatorTap = null;
  }
}
