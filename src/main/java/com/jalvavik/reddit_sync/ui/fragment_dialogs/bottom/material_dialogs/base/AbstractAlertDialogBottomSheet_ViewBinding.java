/*
 * Binding class for AbstractAlertDialogBottomSheet. Its constructor looks up the eight views the
 * sheet uses from the inflated layout and assigns them to the sheet's fields. unbind nulls the
 * same fields and can succeed only once.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;

public class AbstractAlertDialogBottomSheet_ViewBinding implements Unbinder {

    private AbstractAlertDialogBottomSheet target;

    public AbstractAlertDialogBottomSheet_ViewBinding(AbstractAlertDialogBottomSheet target, View source) {
        this.target = target;

        // Each lookup is a required one, so ButterKnife raises an error if the layout lacks a view
        // with that id or it has a different type. The description string is what that error
        // names.
        target.mAsyncWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_alert_dialog_bottom_sheet_async_wrapper, "field 'mAsyncWrapper'", ViewGroup.class);
        target.mMainWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_alert_dialog_bottom_sheet_main_wrapper, "field 'mMainWrapper'", ViewGroup.class);
        target.mAsyncRootWrapper = Utils.findRequiredViewAsType(source, R.id.abstract_alert_dialog_bottom_sheet_root_wrapper, "field 'mAsyncRootWrapper'", RelativeLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.abstract_alert_dialog_bottom_sheet_async_progress_bar, "field 'mProgressBar'", CustomProgressBar.class);
        target.mSectionHeaderView = Utils.findRequiredViewAsType(source, R.id.abstract_alert_dialog_bottom_sheet_header, "field 'mSectionHeaderView'", SheetHeaderView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.abstract_alert_dialog_bottom_sheet_content, "field 'mContent'", LinearLayout.class);
        target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.abstract_alert_dialog_bottom_sheet_message, "field 'mMessageTextView'", TextView.class);
        target.mMonetActionButtons = Utils.findRequiredViewAsType(source, R.id.monet_action_buttons, "field 'mMonetActionButtons'", MonetActionButtons.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and this.target is cleared before any field is nulled. A
        // repeated unbind therefore hits the null check and throws.
        AbstractAlertDialogBottomSheet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the sheet's references to the views, so any later use of them
        // in the sheet sees null.
        target.mAsyncWrapper = null;
        target.mMainWrapper = null;
        target.mAsyncRootWrapper = null;
        target.mProgressBar = null;
        target.mSectionHeaderView = null;
        target.mContent = null;
        target.mMessageTextView = null;
        target.mMonetActionButtons = null;
    }
}
