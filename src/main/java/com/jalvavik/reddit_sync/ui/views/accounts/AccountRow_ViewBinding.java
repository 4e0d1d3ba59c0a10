/*
 * Connects an AccountRow's three view fields to children of a source view by id, and later clears
 * them. The constructor looks up each view as a required view of the expected type, and unbind
 * sets those fields to null so the row no longer refers to them.
 */
package com.jalvavik.reddit_sync.ui.views.accounts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.CustomAppCompatButton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

public class AccountRow_ViewBinding implements Unbinder {
    private AccountRow target;

    public AccountRow_ViewBinding(AccountRow target, View source) {
        this.target = target;

        // Each lookup is a required find, so a missing id or a view of another type fails here at
        // binding time rather than on first use.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.view_account_row_title, "field 'mTitle'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.view_account_row_icon, "field 'mIcon'", SubView.class);
        target.mRemoveIcon = Utils.findRequiredViewAsType(source, R.id.view_account_row_remove, "field 'mRemoveIcon'", CustomAppCompatButton.class);
    }

    @Override
    public void unbind() {
        AccountRow target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mIcon = null;
        target.mRemoveIcon = null;
    }
}
