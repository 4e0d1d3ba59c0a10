/*
 * The constructor fills mRow and mIndicator from the row layout and keeps the raw indicator view,
 * so that unbind can later detach its click listener; unbind clears both fields and may run only
 * once, since a second call finds target already null and throws.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the row and indicator, and sends taps on the indicator to onIndicatorClicked through a
 * DebouncingOnClickListener.
 */
public class AbstractSelectionDialogBottomSheet$AbstractSelectionDialogBottomSheetItemHolder_ViewBinding implements Unbinder {
  private AbstractSelectionDialogBottomSheet.AbstractSelectionDialogBottomSheetItemHolder target;

  private View indicatorView;

  public AbstractSelectionDialogBottomSheet$AbstractSelectionDialogBottomSheetItemHolder_ViewBinding(
      final AbstractSelectionDialogBottomSheet.AbstractSelectionDialogBottomSheetItemHolder target,
      View source) {
    this.target = target;

    target.mRow = Utils.findRequiredViewAsType(source, R.id.abstract_alert_dialog_bottom_sheet_item_row, "field 'mRow'", MaterialRow.class);
    View view;
    // The indicator is looked up as a plain View and cast separately, so the same View can be
    // stored in indicatorView and given the click listener.
    view = Utils.findRequiredView(source, R.id.abstract_alert_dialog_bottom_sheet_item_indicator, "field 'mIndicator' and method 'onIndicatorClicked'");
    target.mIndicator = Utils.castView(view, R.id.abstract_alert_dialog_bottom_sheet_item_indicator, "field 'mIndicator'", AppCompatImageButton.class);
    indicatorView = view;
    // The debouncing listener filters taps arriving in quick succession, so a burst of taps
    // reaches onIndicatorClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIndicatorClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AbstractSelectionDialogBottomSheet.AbstractSelectionDialogBottomSheetItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRow = null;
    target.mIndicator = null;

    // Removing the listener drops the anonymous listener's hold on the old holder.
    indicatorView.setOnClickListener(null);
    indicatorView = null;
  }
}
