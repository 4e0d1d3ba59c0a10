/*
 * Binds AccountPickerFragment's views from its inflated layout and connects each clickable row or
 * button to the matching fragment handler. The constructor looks up every view by id and throws if
 * a required one is missing or has the wrong type. It keeps the clickable views in view2 to view9
 * so unbind can detach their listeners. unbind clears every bound field and listener and can run
 * only once; a second call throws IllegalStateException.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.CustomAppCompatButton;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;
import com.jalvavik.reddit_sync.ui.views.text.basic.RobotoTextView;

public class AccountPickerFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is null after unbind, which is how a repeated unbind is
     * detected.
     */
    private AccountPickerFragment target;

    /**
     * Each viewN field holds a clickable view only so that unbind can remove its click listener.
     */
    private View view2;

    private View view3;

    private View view4;

    private View view5;

    private View view6;

    private View view7;

    private View view9;

    public AccountPickerFragment_ViewBinding(final AccountPickerFragment target, View source) {
        this.target = target;

        target.mBaseCard = Utils.findRequiredViewAsType(source, R.id.fragment_account_picker_card, "field 'mBaseCard'", CardView.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.fragment_account_picker_info, "field 'mInfo'", RobotoTextView.class);
        target.mAccountsWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_account_picker_accounts_wrapper, "field 'mAccountsWrapper'", LinearLayout.class);
        target.mUsernameTextView = Utils.findRequiredViewAsType(source, R.id.fragment_account_picker_username, "field 'mUsernameTextView'", ProductSansTextView.class);
        target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.fragment_account_picker_thumbnail, "field 'mThumbnail'", SubView.class);

        // Uses findRequiredView and then castView because the plain View is also kept for wiring
        // the listener; the description string names both the field and the method for the error
        // message.
        view2 = Utils.findRequiredView(source, R.id.fragment_account_picker_remove, "field 'mRemoveButton' and method 'onRemoveCurrentAccountClicked'");
        target.mRemoveButton = Utils.castView(view2, R.id.fragment_account_picker_remove, "field 'mRemoveButton'", CustomAppCompatButton.class);

        // DebouncingOnClickListener ignores further clicks on any debounced view until the main loop
        // runs again, so a double tap cannot run two handlers.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRemoveCurrentAccountClicked();
            }
        });

        view3 = Utils.findRequiredView(source, R.id.fragment_account_picker_profile, "field 'mProfileRow' and method 'onProfileCLicked'");
        target.mProfileRow = Utils.castView(view3, R.id.fragment_account_picker_profile, "field 'mProfileRow'", MaterialRow.class);

        // Each listener calls its handler on the target captured at construction, not on
        // this.target, so it works until unbind removes it.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onProfileCLicked();
            }
        });

        view4 = Utils.findRequiredView(source, R.id.fragment_account_picker_upgrade, "field 'mUpgradeRow' and method 'onUpgradeClicked'");
        target.mUpgradeRow = Utils.castView(view4, R.id.fragment_account_picker_upgrade, "field 'mUpgradeRow'", MaterialRow.class);

        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onUpgradeClicked();
            }
        });

        view5 = Utils.findRequiredView(source, R.id.fragment_account_picker_ultra, "field 'mSyncUltraRow' and method 'onSyncUltraClicked'");
        target.mSyncUltraRow = Utils.castView(view5, R.id.fragment_account_picker_ultra, "field 'mSyncUltraRow'", MaterialRow.class);

        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSyncUltraClicked();
            }
        });

        view6 = Utils.findRequiredView(source, R.id.fragment_account_picker_mod, "field 'mModRow' and method 'onModClicked'");
        target.mModRow = Utils.castView(view6, R.id.fragment_account_picker_mod, "field 'mModRow'", MaterialRow.class);

        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onModClicked();
            }
        });

        view7 = Utils.findRequiredView(source, R.id.fragment_account_picker_settings, "field 'mSettingsRow' and method 'onSettingsClicked'");
        target.mSettingsRow = Utils.castView(view7, R.id.fragment_account_picker_settings, "field 'mSettingsRow'", MaterialRow.class);

        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSettingsClicked();
            }
        });

        // The add-account view has no field in the fragment, so only its click is wired.
        view9 = Utils.findRequiredView(source, R.id.fragment_account_picker_add_account, "method 'onAddAccountClicked'");

        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddAccountClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AccountPickerFragment target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the check above catches any later call.
        this.target = null;

        // Nulling the fields stops the fragment from holding on to views from its destroyed
        // layout.
        target.mBaseCard = null;
        target.mInfo = null;
        target.mAccountsWrapper = null;
        target.mUsernameTextView = null;
        target.mThumbnail = null;
        target.mRemoveButton = null;
        target.mProfileRow = null;
        target.mUpgradeRow = null;
        target.mSyncUltraRow = null;
        target.mModRow = null;
        target.mSettingsRow = null;

        // Removing the listeners drops the views' references to the captured fragment.
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6 = null;
        view7.setOnClickListener(null);
        view7 = null;
        view9.setOnClickListener(null);
        view9 = null;
    }
}
