/*
 * Connects SelectHeaderDialogFragment to its dialog layout. The constructor looks up the wrapper
 * and preview views into the fragment's fields and sends clicks on the edit and gallery buttons to
 * onEditButtonClicked and onGalleryButtonClicked. unbind reverses all of this and can succeed only
 * once.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;

public class SelectHeaderDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private SelectHeaderDialogFragment target;

  /**
   * Kept so that unbind can remove the listener set on it.
   */
  private View editButton;

  private View galleryButton;

  @UiThread
  public SelectHeaderDialogFragment_ViewBinding(final SelectHeaderDialogFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.mWrapper = Utils.findRequiredViewAsType(source, R.id.dialog_select_header_wrapper, "field 'mWrapper'", RelativeLayout.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.dialog_select_image_preview, "field 'mPreview'", CustomImageView.class);
    editButton = Utils.findRequiredView(source, R.id.dialog_select_image_button_edit, "method 'onEditButtonClicked'");
    // The debouncing listener suppresses rapid repeat clicks, so one quick double tap does not
    // launch the cropper twice.
    editButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEditButtonClicked();
      }
    });
    galleryButton = Utils.findRequiredView(source, R.id.dialog_select_image_button_gallery, "method 'onGalleryButtonClicked'");
    galleryButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGalleryButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectHeaderDialogFragment target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mWrapper = null;
    target.mPreview = null;

    editButton.setOnClickListener(null);
    editButton = null;
    galleryButton.setOnClickListener(null);
    galleryButton = null;

    this.target = null;
  }
}
