/*
 * Binds RecentsAboutFragment.MultiHolder's row and indicator by id, forwards debounced indicator
 * taps to onIndicatorClicked, and releases the fields and the listener in unbind.
 */
package com.jalvavik.reddit_sync.ui.fragments.sidebar;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;

public class RecentsAboutFragment$MultiHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private RecentsAboutFragment.MultiHolder target;

  private View indicatorView;

  public RecentsAboutFragment$MultiHolder_ViewBinding(
      final RecentsAboutFragment.MultiHolder target, View source) {
    this.target = target;

    View view;
    target.mRow = Utils.findRequiredViewAsType(source, R.id.abstract_alert_dialog_bottom_sheet_item_row, "field 'mRow'", MaterialRow.class);
    // The indicator is fetched once as a plain View and then cast, so the same reference serves
    // both the field and the listener below.
    view = Utils.findRequiredView(source, R.id.abstract_alert_dialog_bottom_sheet_item_indicator, "field 'mIndicator' and method 'onIndicatorClicked'");
    target.mIndicator = Utils.castView(view, R.id.abstract_alert_dialog_bottom_sheet_item_indicator, "field 'mIndicator'", AppCompatImageButton.class);
    // Retained only so unbind can remove the listener it installs.
    indicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onIndicatorClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RecentsAboutFragment.MultiHolder target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRow = null;
    target.mIndicator = null;

    indicatorView.setOnClickListener(null);
    indicatorView = null;
  }
}
