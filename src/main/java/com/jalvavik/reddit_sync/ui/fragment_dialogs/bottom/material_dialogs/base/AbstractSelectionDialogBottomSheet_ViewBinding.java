/*
 * Fills the selection sheet's eight bound view fields from its inflated root view and nulls them
 * again on unbind. Each lookup throws if its id is absent, and the typed lookups also throw when
 * the view is of another class. unbind may run only once, because it clears target before touching
 * the fields and a second call finds it null.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;

import butterknife.internal.Utils;

public class AbstractSelectionDialogBottomSheet_ViewBinding implements Unbinder {
  private AbstractSelectionDialogBottomSheet target;

  public AbstractSelectionDialogBottomSheet_ViewBinding(AbstractSelectionDialogBottomSheet target,
      View source) {
    this.target = target;

    // The lookups run in a different order from the sheet's field declarations; each is
    // independent, so the order has no effect.
    target.mAsyncRootWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_selection_dialog_bottom_sheet_root_wrapper, "field 'mAsyncRootWrapper'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.abstract_selection_dialog_bottom_sheet_async_progress_bar, "field 'mProgressBar'", CustomProgressBar.class);
    target.mAsyncWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_selection_dialog_bottom_sheet_async_wrapper, "field 'mAsyncWrapper'", RelativeLayout.class);
    target.mMainWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_selection_dialog_bottom_sheet_main_wrapper, "field 'mMainWrapper'", LinearLayout.class);
    target.mSectionHeader = Utils.findRequiredViewAsType(source, R.id.abstract_selection_dialog_bottom_sheet_header, "field 'mSectionHeader'", SheetHeaderView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.abstract_selection_dialog_bottom_sheet_items, "field 'mRecyclerView'", RecyclerView.class);
    // mBottomButtons is declared as a plain View, so it needs no type check and uses the untyped
    // lookup.
    target.mBottomButtons = Utils.findRequiredView(source, R.id.abstract_selection_dialog_bottom_sheet_buttons, "field 'mBottomButtons'");
    target.mMonetActionButtons = Utils.findRequiredViewAsType(source, R.id.monet_action_buttons, "field 'mMonetActionButtons'", MonetActionButtons.class);
  }

  @Override
  public void unbind() {
    AbstractSelectionDialogBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the sheet's view fields are null, so sheet code that touches views, such as
    // addItem or showMainContent, must not run after unbinding.
    target.mAsyncRootWrapper = null;
    target.mProgressBar = null;
    target.mAsyncWrapper = null;
    target.mMainWrapper = null;
    target.mSectionHeader = null;
    target.mRecyclerView = null;
    target.mBottomButtons = null;
    target.mMonetActionButtons = null;
  }
}
