/*
 * Connects UploadImageDialogFragment's annotated fields and click handlers to an inflated layout
 * and undoes that on unbind. The constructor looks each view up by id and fails with a message
 * naming the field or method when a view is missing or has the wrong type. unbind nulls those
 * fields, removes the listeners and may run only once.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.upload.CameraButton;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UploadImageDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as used up.
   */
  private UploadImageDialogFragment target;

  /**
   * The camera view is both the mCameraButton field and the click target for
   * onCameraButtonClicked. It is kept here so unbind can remove its listener.
   */
  private View cameraButtonView;

  private View galleryButtonView;

  public UploadImageDialogFragment_ViewBinding(UploadImageDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_upload_image_button_camera, "field 'mCameraButton' and method 'onCameraButtonClicked'");
    target.mCameraButton = Utils.castView(view, R.id.dialog_upload_image_button_camera, "field 'mCameraButton'", CameraButton.class);
    cameraButtonView = view;
    // The listener is debounced, so a second rapid tap is ignored instead of launching the camera
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraButtonClicked();
      }
    });
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.dialog_upload_image_preview, "field 'mPreview'", CustomImageView.class);
    target.mButtonWrapper = Utils.findRequiredViewAsType(source, R.id.dialog_upload_image_button_wrapper, "field 'mButtonWrapper'", LinearLayout.class);
    target.mImageIndicator = Utils.findRequiredViewAsType(source, R.id.dialog_upload_image_indicator, "field 'mImageIndicator'", ImageView.class);
    // The gallery button has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.dialog_upload_image_button_gallery, "method 'onGalleryButtonClicked'");
    galleryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UploadImageDialogFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraButton = null;
    target.mPreview = null;
    target.mButtonWrapper = null;
    target.mImageIndicator = null;

    cameraButtonView.setOnClickListener(null);
    cameraButtonView = null;
    galleryButtonView.setOnClickListener(null);
    galleryButtonView = null;
  }
}
