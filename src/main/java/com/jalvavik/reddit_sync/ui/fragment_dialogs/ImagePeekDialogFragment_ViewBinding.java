/*
 * Binds each annotated view field of ImagePeekDialogFragment to its view under the given root, and
 * sets all of those fields back to null on unbind.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.CommentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.CopyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ExternalButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ShareButton;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

public class ImagePeekDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it.
   */
  private ImagePeekDialogFragment target;

  public ImagePeekDialogFragment_ViewBinding(ImagePeekDialogFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the ID is missing from the layout or the view has a different
    // type.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_image_preview_root, "field 'mRootView'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_image_preview_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_image_preview_image, "field 'mImageView'", CustomImageView.class);
    // The video player is the only optional lookup. It is left null when absent, and getVideoView
    // in the fragment then throws.
    target.mVideoView = Utils.findOptionalViewAsType(source, R.id.dialog_fragment_image_preview_video, "field 'mVideoView'", CustomExoPlayerView.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_image_preview_error, "field 'mErrorMessage'", TextView.class);
    target.mImageGrid = Utils.findRequiredViewAsType(source, R.id.image_grid, "field 'mImageGrid'", GridView.class);
    target.mPeekOptionsWrapper = Utils.findRequiredViewAsType(source, R.id.peek_options, "field 'mPeekOptionsWrapper'", LinearLayout.class);
    target.mCommentButton = Utils.findRequiredViewAsType(source, R.id.peek_comments, "field 'mCommentButton'", CommentButton.class);
    target.mExternalButton = Utils.findRequiredViewAsType(source, R.id.peek_external, "field 'mExternalButton'", ExternalButton.class);
    target.mShareButton = Utils.findRequiredViewAsType(source, R.id.peek_share, "field 'mShareButton'", ShareButton.class);
    target.mCopyButton = Utils.findRequiredViewAsType(source, R.id.peek_copy, "field 'mCopyButton'", CopyButton.class);
  }

  @Override
  public void unbind() {
    ImagePeekDialogFragment target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so that the fragment no longer holds the released views.
    target.mRootView = null;
    target.mProgressBar = null;
    target.mImageView = null;
    target.mVideoView = null;
    target.mErrorMessage = null;
    target.mImageGrid = null;
    target.mPeekOptionsWrapper = null;
    target.mCommentButton = null;
    target.mExternalButton = null;
    target.mShareButton = null;
    target.mCopyButton = null;
  }
}
