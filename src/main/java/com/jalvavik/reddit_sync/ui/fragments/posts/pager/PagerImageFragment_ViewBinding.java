/*
 * Binds PagerImageFragment's views from the inflated layout and wires its click handlers after the
 * base binding has handled the shared views. The constructor throws on any missing required view,
 * but the video player is optional and may stay null. unbind clears the fields and listeners and
 * throws if it is called a second time.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.image_progressbar.ImageProgressBar;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PagerImageFragment_ViewBinding extends AbstractPagerFragment_ViewBinding {
  private PagerImageFragment target;

  private View indicatorView;

  private View downloadView;

  public PagerImageFragment_ViewBinding(final PagerImageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mImagePreview = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_image, "field 'mImagePreview'", SubsamplingScaleImageView.class);
    View view;
    // One lookup serves both the field and the click handler, so the error text for a missing view
    // names both uses.
    view = Utils.findRequiredView(source, R.id.fragment_swipe_indicator, "field 'mIndicator' and method 'onIndicatorClicked'");
    target.mIndicator = Utils.castView(view, R.id.fragment_swipe_indicator, "field 'mIndicator'", ImageView.class);
    indicatorView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens the media once.
    indicatorView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndicatorClicked();
      }
    });
    target.mImageProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_progress_bar, "field 'mImageProgressBar'", ImageProgressBar.class);
    // findOptionalViewAsType leaves mVideoView null when the layout has no player, which is why
    // bindPost checks it before setting a listener.
    target.mVideoView = Utils.findOptionalViewAsType(source, R.id.fragment_swipe_video_player, "field 'mVideoView'", CustomExoPlayerView.class);
    view = Utils.findRequiredView(source, R.id.fragment_swipe_download, "method 'onDownloadClicked'");
    downloadView = view;
    downloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PagerImageFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImagePreview = null;
    target.mIndicator = null;
    target.mImageProgressBar = null;
    target.mVideoView = null;

    indicatorView.setOnClickListener(null);
    indicatorView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;

    // The base bindings are cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
