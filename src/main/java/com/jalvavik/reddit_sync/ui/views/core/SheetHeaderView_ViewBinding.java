/*
 * Binds the eight child views of a SheetHeaderView from a source view and later clears them again.
 * The constructor looks up each view by its resource ID and casts it to the field's type, and
 * unbind() nulls the same fields. The two calls must come in that order, and unbind() works only
 * once per instance.
 */
package com.jalvavik.reddit_sync.ui.views.core;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.DragButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSubtleDividerView;

import butterknife.internal.Utils;

public class SheetHeaderView_ViewBinding implements Unbinder {
  /**
   * The header being bound; unbind() sets it to null, and that null is how a second unbind() is
   * detected.
   */
  private SheetHeaderView target;

  public SheetHeaderView_ViewBinding(SheetHeaderView target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the ID is missing from source or the view has
    // another type, and uses the quoted field description in the message, so a layout without any
    // of these IDs fails here.
    target.subViewWrapper = Utils.findRequiredViewAsType(source, R.id.section_header_view_subview_wrapper, "field 'subViewWrapper'", RelativeLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.section_header_view_banner, "field 'bannerView'", CustomImageView.class);
    target.subView = Utils.findRequiredViewAsType(source, R.id.section_header_view_subview, "field 'subView'", SubView.class);
    target.textWrapper = Utils.findRequiredViewAsType(source, R.id.section_header_view_text_wrapper, "field 'textWrapper'", LinearLayoutCompat.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.section_header_view_textview, "field 'textView'", TextView.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.section_header_view_more, "field 'moreButton'", MoreButton.class);
    target.dragButton = Utils.findRequiredViewAsType(source, R.id.section_header_view_drag_button, "field 'dragButton'", DragButton.class);
    target.dividerView = Utils.findRequiredViewAsType(source, R.id.section_header_view_divider, "field 'dividerView'", CustomSubtleDividerView.class);
  }

  @Override
  public void unbind() {
    // The target is copied locally and the field cleared before the views are released, so any
    // later unbind() call hits the null check and throws.
    SheetHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subViewWrapper = null;
    target.bannerView = null;
    target.subView = null;
    target.textWrapper = null;
    target.textView = null;
    target.moreButton = null;
    target.dragButton = null;
    target.dividerView = null;
  }
}
