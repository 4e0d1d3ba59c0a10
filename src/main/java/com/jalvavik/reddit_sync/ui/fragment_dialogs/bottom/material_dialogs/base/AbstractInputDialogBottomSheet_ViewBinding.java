/*
 * Binding class for AbstractInputDialogBottomSheet. Its constructor assigns the header, both input
 * layouts, both edit texts and the button row from the inflated layout. unbind nulls the same six
 * fields and can succeed only once.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextInputEditText;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextInputLayout;

public class AbstractInputDialogBottomSheet_ViewBinding implements Unbinder {

    private AbstractInputDialogBottomSheet target;

    public AbstractInputDialogBottomSheet_ViewBinding(AbstractInputDialogBottomSheet target, View source) {
        this.target = target;

        // Each lookup is a required one and fails if the layout lacks that id or has a different
        // type there. The second input's views are bound even when hasSecondInput is false, so the
        // layout must always contain them.
        target.mSectionHeaderView = Utils.findRequiredViewAsType(source, R.id.abstract_input_dialog_bottom_sheet_header, "field 'mSectionHeaderView'", SheetHeaderView.class);
        target.mTextInputLayout = Utils.findRequiredViewAsType(source, R.id.abstract_input_dialog_bottom_sheet_input_outlined, "field 'mTextInputLayout'", CustomTextInputLayout.class);
        target.mTextInputEditText = Utils.findRequiredViewAsType(source, R.id.abstract_input_dialog_bottom_sheet_input, "field 'mTextInputEditText'", CustomTextInputEditText.class);

        target.mTextInputLayoutSecond = Utils.findRequiredViewAsType(source, R.id.abstract_input_dialog_bottom_sheet_input_outlined_second, "field 'mTextInputLayoutSecond'", CustomTextInputLayout.class);
        target.mTextInputEditTextSecond = Utils.findRequiredViewAsType(source, R.id.abstract_input_dialog_bottom_sheet_input_second, "field 'mTextInputEditTextSecond'", CustomTextInputEditText.class);

        target.mMonetActionButtons = Utils.findRequiredViewAsType(source, R.id.monet_action_buttons, "field 'mMonetActionButtons'", MonetActionButtons.class);
    }

    @Override
    public void unbind() {
        // The local copy and the cleared target make a second unbind throw instead of running
        // again.
        AbstractInputDialogBottomSheet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSectionHeaderView = null;
        target.mTextInputLayout = null;
        target.mTextInputEditText = null;
        target.mTextInputLayoutSecond = null;
        target.mTextInputEditTextSecond = null;
        target.mMonetActionButtons = null;
    }
}
