/*
 * Builds the drawer's account list from the accounts content provider and handles switching,
 * adding and removing accounts. reloadAccounts clears the section, queries account names and
 * refresh tokens through a CursorLoader, and when the cursor arrives adds one row per account plus
 * a final "Add account" row. Tapping an account row switches the session behind a biometric check.
 * Removal arrives as a NameHolder bus event. Removing the active account logs out; removing any
 * other account rebuilds and collapses the list. setLabel and setArrow must be called before a
 * load completes, because the load callback and the removal handler write to those views.
 */
package com.jalvavik.reddit_sync.ui.views.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import app.dialogs.RemoveAccountBottomSheet;
import app.eventbus.Subscribe;
import app.model.NameHolder;
import app.oauth.OAuthLoginFragment;
import app.ui.common.Toasts;
import app.util.ActivityUtils;
import app.util.AdRefresher;
import app.util.ViewAnimations;
import bottomsheet.BottomSheetLauncher;
import model.CloseDrawerEvent;
import model.DrawerClosedEvent;
import app.eventbus.Bus;
import text.SettingsReloader;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.AccountPickerFragment;
import com.jalvavik.reddit_sync.ui.views.accounts.AccountRow;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;

import org.apache.commons.lang3.StringUtils;

public class AccountSectionLinearLayout extends SectionLinearLayout {
    private TextView label;
    private AppCompatImageView arrow;

    /**
     * Clears the existing rows first so repeated calls do not stack duplicates. The query runs
     * asynchronously, so the section stays empty until the load callback fires.
     */
    public void reloadAccounts() {
        removeAllViews();

        // Get cursor
        String[] projection = new String[]{"account_name", "account_refresh_token"};
        final CursorLoader cursorLoader = new CursorLoader(getContext(), RedditProvider.ACCOUNTS, projection, null, null, null);
        cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(@NonNull Loader<Cursor> loader, @Nullable final Cursor data) {
                // If the view has no context or the cursor is null, nothing is built and the
                // listener stays registered for a later delivery.
                if (getContext() != null && data != null) {

                    // Unregisters right away so that only this first successful delivery builds
                    // rows.
                    cursorLoader.unregisterListener(this);

                    // With exactly one row, no account rows are added: the header label becomes
                    // "Add account" and the arrow is hidden. A count of zero takes the else branch
                    // and adds only the "Add account" row.
                    if (data.getCount() == 1) {
                        label.setText("Add account");
                        arrow.setVisibility(GONE);
                    } else {
                        for (int i = 0; i < data.getCount(); i++) {
                            data.moveToPosition(i);
                            final String name = data.getString(data.getColumnIndex("account_name"));
                            final String token = data.getString(data.getColumnIndex("account_refresh_token"));
                            // The row named "Logged out" (any letter case) is skipped only when
                            // there is no stored login. It is shown when a stored login exists.
                            if (!AccountSingleton.hasStoredLogin(getContext()) && name.equalsIgnoreCase("Logged out")) {
                                continue;
                            }

                            final AccountRow row = new AccountRow(getContext());
                            // The title shows the masked name, while the icon and both click
                            // handlers use the raw name.
                            row.setTitle(AccountSingleton.maskUsername(name));
                            row.setIconUrl(name);
                            row.setOnClickListener(view -> onRowClick(row, name, token, view));
                            row.setRemoveClickListener(view -> onRemoveClick(name, view));
                            // The index counts cursor rows, skipped ones included. The remove icon
                            // is hidden only on the row built from cursor position 0.
                            if (i == 0) {
                                row.hideRemoveIcon();
                            }
                            addView(row);
                        }

                        // Added after the loop, so it is always the last child.
                        MaterialRow row = new MaterialRow(getContext());
                        row.setTitle("Add account");
                        row.setIcon(R.drawable.outline_person_add_24);
                        addView(row);
                        row.setOnClickListener(view -> onAddClick(view));
                    }

                    // The rows are built, so release the cursor and its observer.
                    cursorLoader.reset();
                }
            }

            // Only opens the removal sheet for this name and deletes nothing itself.
            private void onRemoveClick(String name, View view) {
                BottomSheetLauncher.showWithUser(RemoveAccountBottomSheet.class, getFragmentManager(), name);
            }

            private void onAddClick(View view) {
                // After showing the login dialog, posts CloseDrawerEvent; SyncDrawerLayout handles
                // that event by closing the start drawer.
                OAuthLoginFragment.newInstance().show(getFragmentManager(), null);
                Bus.getInstance().post(new CloseDrawerEvent());
            }

            // The switch is handed over as a Runnable to runWithBiometricAuth. The context must be
            // a BaseActivity, or the cast throws ClassCastException.
            private void onRowClick(AccountRow view, final String name, final String token, View button) {
                AccountPickerFragment.runWithBiometricAuth((BaseActivity) getContext(), view, name, new Runnable() {
                    @Override
                    public void run() {

                        // The session is updated first, so the settings reload, the swap-table
                        // delete and the ad refresh all run after the new account is set.
                        AccountSingleton.getInstance().updateSession(name, token, true);

                        SettingsReloader.reload(true);

                        getContext().getContentResolver().delete(RedditProvider.SWAP_ACCOUNTS, null, null);

                        AdRefresher.refresh((Activity) getContext());
                    }
                });
            }
        });
        // Starts the query. The rows are built later in onLoadComplete, not before this method
        // returns.
        cursorLoader.startLoading();
    }

    @Subscribe
    public void onRemoveAccountEvent(final NameHolder e) {
        // With a single search string this is a case-insensitive equality check against the
        // current username.
        if (StringUtils.equalsAnyIgnoreCase(e.name, AccountSingleton.getInstance().getUsername())) {
            // Delete the account now, as it's currently open
            getContext().getContentResolver().delete(RedditProvider.ACCOUNTS, e.name, null);
            getContext().getContentResolver().delete(RedditProvider.SWAP_ACCOUNTS, null, null);

            // This branch does not call reloadAccounts. It deletes the rows, clears SWAP_ACCOUNTS,
            // logs out, then reloads settings and refreshes ads.
            AccountSingleton.getInstance().logout();

            SettingsReloader.reload(true);

            AdRefresher.refresh((BaseActivity) getContext());

        } else {
            // Deletes the row by name, rebuilds the list, collapses the section and rotates the
            // arrow back to 0° over 250 ms before showing the toast.
            getContext().getContentResolver().delete(RedditProvider.ACCOUNTS, e.name, null);

            reloadAccounts();

            ViewAnimations.collapse(this);
            arrow.animate().setDuration(250).rotation(0f);

            Toasts.showToastLegacy("Account removed", getContext());
        }
    }

    public AccountSectionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolved from the context on each call, not cached.
     */
    private FragmentManager getFragmentManager() {
        return ActivityUtils.getFragmentManager(getContext());
    }

    public void setArrow(AppCompatImageView arrow) {
        this.arrow = arrow;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    @Override
    @Subscribe
    public void onDrawerClosed(DrawerClosedEvent e) {
        setVisibility(GONE);
    }
}
