/*
 * Looks up the sheet's eight view fields by id in its inflated view and casts each to its declared
 * type, then nulls them all in unbind. The constructor has to run before any sheet code reads
 * these fields, as onViewCreated does when it binds first. unbind nulls its reference to the sheet
 * before clearing the fields, so a second call throws rather than clearing twice.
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
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;

public class UserPickFlairRadioSelectionDialogBottomSheet_ViewBinding implements Unbinder {
  private UserPickFlairRadioSelectionDialogBottomSheet target;

  public UserPickFlairRadioSelectionDialogBottomSheet_ViewBinding(
      UserPickFlairRadioSelectionDialogBottomSheet target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class makes the constructor
    // throw and names the field in the message, so a layout without one of these ids fails at bind
    // time rather than later with a null field.
    target.mSectionHeader = Utils.findRequiredViewAsType(source, R.id.abstract_radio_selection_dialog_bottom_sheet_header, "field 'mSectionHeader'", SheetHeaderView.class);
    target.mAsyncRootWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_radio_selection_dialog_bottom_sheet_root_wrapper, "field 'mAsyncRootWrapper'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.abstract_radio_selection_dialog_bottom_sheet_async_progress_bar, "field 'mProgressBar'", CustomProgressBar.class);
    target.mAsyncWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_radio_selection_dialog_bottom_sheet_async_wrapper, "field 'mAsyncWrapper'", ViewGroup.class);
    target.mMainWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_radio_selection_dialog_bottom_sheet_main_wrapper, "field 'mMainWrapper'", ViewGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.abstract_radio_selection_dialog_bottom_sheet_items, "field 'mRecyclerView'", RecyclerView.class);
    target.mButtonsWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_radio_selection_dialog_bottom_sheet_buttons, "field 'mButtonsWrapper'", ViewGroup.class);
    target.mMonetActionButtons = Utils.findRequiredViewAsType(source, R.id.monet_action_buttons, "field 'mMonetActionButtons'", MonetActionButtons.class);
  }

  @Override
  public void unbind() {
    UserPickFlairRadioSelectionDialogBottomSheet target = this.target;
    // Clearing target before the fields lets this check catch any repeated unbind on the same
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field on the sheet is null, and code that still reads the views
    // would fail.
    target.mSectionHeader = null;
    target.mAsyncRootWrapper = null;
    target.mProgressBar = null;
    target.mAsyncWrapper = null;
    target.mMainWrapper = null;
    target.mRecyclerView = null;
    target.mButtonsWrapper = null;
    target.mMonetActionButtons = null;
  }
}
