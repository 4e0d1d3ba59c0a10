/*
 * Copies the search box, item list and add button from an inflated layout into a search selection
 * sheet's fields, and clears them again on unbind. Each lookup throws if its id is missing or the
 * view is of another class.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSearchBoxView;

import butterknife.internal.Utils;

public class AbstractSearchSelectionDialogBottomSheet_ViewBinding implements Unbinder {
  private AbstractSearchSelectionDialogBottomSheet target;

  public AbstractSearchSelectionDialogBottomSheet_ViewBinding(
      AbstractSearchSelectionDialogBottomSheet target, View source) {
    this.target = target;

    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.monet_search_box, "field 'mSearchBox'", MonetSearchBoxView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.abstract_search_selection_dialog_bottom_sheet_items, "field 'mRecyclerView'", RecyclerView.class);
    target.mAddButton = Utils.findRequiredViewAsType(source, R.id.abstract_search_selection_dialog_bottom_sheet_add, "field 'mAddButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    AbstractSearchSelectionDialogBottomSheet target = this.target;
    // Unbinding works once: target is nulled before the fields are cleared, so a second call finds
    // it null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchBox = null;
    target.mRecyclerView = null;
    target.mAddButton = null;
  }
}
