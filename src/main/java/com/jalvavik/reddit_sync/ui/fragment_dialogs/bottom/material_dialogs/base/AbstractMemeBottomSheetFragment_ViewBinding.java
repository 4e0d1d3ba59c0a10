/*
 * Binding class for AbstractMemeBottomSheetFragment. Its constructor assigns the header, buttons,
 * image, text and progress bar from the inflated layout using required lookups, which fail when an
 * id is missing or has the wrong type. unbind nulls those five fields.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

public class AbstractMemeBottomSheetFragment_ViewBinding implements Unbinder {

    private AbstractMemeBottomSheetFragment target;

    public AbstractMemeBottomSheetFragment_ViewBinding(AbstractMemeBottomSheetFragment target, View source) {
        this.target = target;

        target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", SheetHeaderView.class);
        target.buttons = Utils.findRequiredViewAsType(source, R.id.monet_action_buttons, "field 'buttons'", MonetActionButtons.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.image, "field 'iv'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", BaseTextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.image_progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // target is copied and cleared before the fields are nulled, so a second unbind call
        // throws on the null check.
        AbstractMemeBottomSheetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerView = null;
        target.buttons = null;
        target.iv = null;
        target.textView = null;
        target.progressBar = null;
    }
}
