/*
 * Connects the six view fields of the flair selection sheet to their views by id when constructed
 * with the sheet and its root view, and unbind sets those six fields back to null. Each lookup is
 * required, so the layout must contain every id here with a view of the matching type.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;

public class PostPickFlairSelectionDialogBottomSheet_ViewBinding implements Unbinder {
  private PostPickFlairSelectionDialogBottomSheet target;

  public PostPickFlairSelectionDialogBottomSheet_ViewBinding(
      PostPickFlairSelectionDialogBottomSheet target, View source) {
    this.target = target;

    // A missing id or a view that is not of the given class throws at this point, with the quoted
    // field name in the message.
    target.mAsyncRootWrapper = Utils.findRequiredViewAsType(source,
        R.id.abstract_selection_dialog_bottom_sheet_root_wrapper, "field 'mAsyncRootWrapper'",
        RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source,
        R.id.abstract_selection_dialog_bottom_sheet_async_progress_bar, "field 'mProgressBar'",
        CustomProgressBar.class);
    target.mAsyncWrapper = Utils.findRequiredViewAsType(source,
        R.id.abstract_selection_dialog_bottom_sheet_async_wrapper, "field 'mAsyncWrapper'",
        RelativeLayout.class);
    target.mMainWrapper = Utils.findRequiredViewAsType(source,
        R.id.abstract_selection_dialog_bottom_sheet_main_wrapper, "field 'mMainWrapper'",
        ViewGroup.class);
    target.mSectionHeader = Utils.findRequiredViewAsType(source,
        R.id.abstract_selection_dialog_bottom_sheet_header, "field 'mSectionHeader'",
        SheetHeaderView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source,
        R.id.abstract_selection_dialog_bottom_sheet_items, "field 'mRecyclerView'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    PostPickFlairSelectionDialogBottomSheet target = this.target;
    // Because target is cleared before the fields, a repeated unbind throws here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null the sheet holds no reference to the views of the layout it was bound to.
    target.mAsyncRootWrapper = null;
    target.mProgressBar = null;
    target.mAsyncWrapper = null;
    target.mMainWrapper = null;
    target.mSectionHeader = null;
    target.mRecyclerView = null;
  }
}
