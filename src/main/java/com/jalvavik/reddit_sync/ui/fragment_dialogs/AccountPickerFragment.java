/*
 * A dialog that shows the signed-in account, the other stored accounts, and rows for profile,
 * moderation, upgrades, settings and adding an account. onViewCreated fills the header and shows
 * or hides rows, then loadAccounts queries the accounts provider and builds one AccountRow for
 * each stored account other than the current one. Tapping a row switches the session, behind an
 * optional biometric prompt, and its remove icon opens a bottom sheet. Between onStart and onStop
 * the fragment listens on the event bus for a NameHolder event, which deletes that account and
 * logs out if it was the current one.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.activities.ModActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.activities.RemoveAdsActivity;
import com.jalvavik.reddit_sync.ui.views.accounts.AccountRow;
import com.jalvavik.reddit_sync.ui.views.buttons.CustomAppCompatButton;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;
import com.jalvavik.reddit_sync.ui.views.text.basic.RobotoTextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.ui.common.DeviceUtils;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;

import java.util.concurrent.Executor;

import org.apache.commons.lang3.StringUtils;

import app.util.AccountPreferences;
import app.util.AdRefresher;
import app.util.DensityUtils;
import app.util.WindowSizes;

import app.dialogs.RemoveAccountBottomSheet;

import app.util2.AppLog;

import bottomsheet.BottomSheetLauncher;

import app.eventbus.Bus;
import text.SettingsReloader;

import app.model.NameHolder;

import app.ultra.UltraHelper;

import app.cache.ModeratedSubredditManager;

import app.iap2.IapHelper;

import app.oauth.OAuthLoginFragment;

import app.link.LinkHandler;

import app.eventbus.Subscribe;

/**
 * Open it through showDialog, which keeps at most one instance attached under TAG.
 */
public class AccountPickerFragment extends AppCompatDialogFragment {

    /**
     * showDialog uses this fragment tag to detect an instance that is already attached.
     */
    public static final String TAG = AccountPickerFragment.class.getSimpleName();

    @BindView(R.id.fragment_account_picker_accounts_wrapper)
    LinearLayout mAccountsWrapper;
    @BindView(R.id.fragment_account_picker_card)
    CardView mBaseCard;
    @BindView(R.id.fragment_account_picker_info)
    RobotoTextView mInfo;
    @BindView(R.id.fragment_account_picker_ultra)
    MaterialRow mSyncUltraRow;
    @BindView(R.id.fragment_account_picker_upgrade)
    MaterialRow mUpgradeRow;
    @BindView(R.id.fragment_account_picker_mod)
    MaterialRow mModRow;
    @BindView(R.id.fragment_account_picker_profile)
    MaterialRow mProfileRow;
    @BindView(R.id.fragment_account_picker_settings)
    MaterialRow mSettingsRow;
    @BindView(R.id.fragment_account_picker_username)
    ProductSansTextView mUsernameTextView;
    @BindView(R.id.fragment_account_picker_thumbnail)
    SubView mThumbnail;
    @BindView(R.id.fragment_account_picker_remove)
    CustomAppCompatButton mRemoveButton;

    /**
     * Posts runnable to view's message queue. When the per-account "biometric" preference for
     * username is on (default off), a biometric or device-credential prompt comes first. On
     * success the runnable is posted only if view is non-null. Errors and failed attempts only
     * show a toast, so the runnable does not run.
     */
    public static void runWithBiometricAuth(FragmentActivity fragmentActivity, View view, String username, Runnable runnable) {
        boolean active = AccountPreferences.getAccountPreferencesFor(fragmentActivity, username, "DrawerFragment").getBoolean("biometric", false);

        if (active) {
            // The main executor makes the prompt callbacks run on the UI thread.
            Executor executor = ContextCompat.getMainExecutor(fragmentActivity);
            BiometricPrompt biometricPrompt = new BiometricPrompt(fragmentActivity, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Toasts.showToast("Authentication error: " + errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // Called for each rejected attempt while the prompt stays open, so this toast
                    // can appear several times.
                    Toasts.showToast("Authentication failed");
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);

                    if (view != null) {
                        view.post(runnable);
                    }
                }
            });

            // Allowing device credentials lets a PIN, pattern or password stand in for biometrics.
            // Not requiring confirmation lets passive biometrics succeed without an extra tap.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric account lock")
                    .setDeviceCredentialAllowed(true)
                    .setConfirmationRequired(false)
                    .build();

            biometricPrompt.authenticate(promptInfo);
        } else {
            view.post(runnable);
        }
    }

    /**
     * Runs a one-off CursorLoader over the accounts provider for name and refresh token, then
     * rebuilds mAccountsWrapper from the result. Each call creates its own loader, so
     * onRemoveAccountEvent can call it again to refresh the list.
     */
    private void loadAccounts() {
        final String[] projection = new String[]{"account_name", "account_refresh_token"};
        final CursorLoader cursorLoader = new CursorLoader(getActivity(), RedditProvider.ACCOUNTS, projection, null, null, null);

        cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
                // A result that arrives after the fragment is detached, or a null cursor, is
                // ignored, and the listener stays registered.
                if (getActivity() != null && cursor != null) {
                    // Cleared first, so a reload replaces the rows instead of adding to them.
                    mAccountsWrapper.removeAllViews();

                    cursorLoader.unregisterListener(this);

                    // With exactly one stored account no rows are added, and the loader is reset
                    // at once.
                    if (cursor.getCount() == 1) {
                        cursorLoader.reset();
                        return;
                    }

                    for (int i = 0 ; i < cursor.getCount() ; i++) {
                        cursor.moveToPosition(i);

                        final String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                        final String accountToken = cursor.getString(cursor.getColumnIndex("account_refresh_token"));

                        // Skips the current account, compared case-insensitively; for example,
                        // stored "UserOne" matches current "userone".
                        if (!StringUtils.equalsIgnoreCase(accountName, AccountSingleton.getInstance().getUsername())) {
                            AccountRow accountView = new AccountRow(getContext());
                            // The title shows the masked name; the icon is looked up by the plain
                            // account name.
                            accountView.setTitle(AccountSingleton.maskUsername(accountName));
                            accountView.setIconUrl(accountName);

                            AppLog.logDebug("User: " + accountName);

                            accountView.setOnClickListener(
                                    view -> switchAccount(accountName, accountToken, view)
                            );

                            accountView.setRemoveClickListener(
                                    view -> showRemoveAccountDialog(accountName, view)
                            );

                            // The first stored account, at cursor position 0, gets no remove icon,
                            // so it cannot be removed from this list.
                            if (i == 0) {
                                accountView.hideRemoveIcon();
                            }

                            // Appended, so the rows keep the stored order.
                            mAccountsWrapper.addView(accountView);
                        }
                    }

                    // Resetting the loader releases its cursor once the rows are built.
                    cursorLoader.reset();
                }
            }

            // After the biometric gate for the target account, this switches the session to that
            // account and token, reloads settings, deletes the SWAP_ACCOUNTS provider data and
            // refreshes ads. The runnable is posted through the fragment's root view.
            private void switchAccount(String username, String refreshToken, View view) {
                runWithBiometricAuth(getActivity(), getView(), username, new Runnable() {
                    @Override
                    public void run() {
                        AccountSingleton.getInstance().updateSession(username, refreshToken, true);
                        SettingsReloader.reload(true);
                        getActivity().getContentResolver().delete(RedditProvider.SWAP_ACCOUNTS, null, null);
                        AdRefresher.refresh(getActivity());
                    }
                });
            }

            private void showRemoveAccountDialog(String username, View view) {
                // Only opens the removal sheet. The deletion happens in onRemoveAccountEvent when
                // a NameHolder for this name arrives on the bus.
                BottomSheetLauncher.showWithUser(RemoveAccountBottomSheet.class, getParentFragmentManager(), username);
            }
        });

        cursorLoader.startLoading();
    }

    public static void showDialog(FragmentManager fragmentManager) {
        // Does nothing for a null manager or when a fragment with TAG is already attached, so
        // repeated calls do not stack dialogs.
        if (fragmentManager == null || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }

        new AccountPickerFragment().show(fragmentManager, TAG);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so remove events are handled only while the
        // dialog is started.
        Bus.getInstance().register(this);

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        // Tablets wrap the content. Phones use full width, with wrapped height in portrait and
        // full height in landscape.
        if (DeviceUtils.isTablet()) {
            // Use content size for the dialog
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            if (!WindowSizes.isLandscape(getContext())) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }

        getDialog().getWindow().setAttributes(layoutParams);
        // A transparent decor view leaves only the card's own background visible.
        getDialog().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        if (!WindowSizes.isLandscape(getContext())) {
            // Adds 16dp side margins in portrait.
            getDialog().getWindow().getDecorView().setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
        }
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the registration after super.onStart.
        Bus.getInstance().unregister(this);

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        ButterKnife.bind(this, view);

        Window window = getDialog().getWindow();

        // Anchors the dialog to the top of the screen; the y offset below is measured from there.
        window.setGravity(Gravity.TOP);

        if (!WindowSizes.isLandscape(getContext())) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // In portrait the dialog sits below the action bar plus dpToPx(8), which is 16px at
            // density 2.
            windowParams.y = WindowSizes.getActionBarSize(getContext()) + DensityUtils.dpToPx(8);
            window.setAttributes(windowParams);
        }

        mInfo.setText("Sync for Reddit v23.06.30-13:39");

        mBaseCard.setCardBackgroundColor(MonetColors.cardColor());

        String username = AccountSingleton.getInstance().getDisplayName();
        mUsernameTextView.setText(username);

        mThumbnail.setUsername(AccountSingleton.getInstance().getUsername());

        // Signed-out users get no profile row and no remove button.
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            mProfileRow.setVisibility(View.GONE);
            mRemoveButton.setVisibility(View.GONE);
        }

        // Hides the Ultra row for users who already have Ultra.
        mSyncUltraRow.setVisibility(UltraHelper.isUltra() ? View.GONE : View.VISIBLE);
        mSyncUltraRow.setTitle("Get Sync Ultra");

        // Mod
        if (ModeratedSubredditManager.getInstance().hasModerated()) {
            // The mod row is only ever made visible here, for users who moderate a subreddit;
            // otherwise it keeps its layout visibility.
            mModRow.setVisibility(View.VISIBLE);
        }

        loadAccounts();

        // Shows the upgrade row only while ads have not been removed.
        if (!IapHelper.isAdsRemoved(getActivity())) {
            mUpgradeRow.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.fragment_account_picker_add_account)
    public void onAddAccountClicked() {
        // The login dialog is shown on the activity's fragment manager, because this dialog is
        // dismissed right after.
        OAuthLoginFragment.newInstance().show(getActivity().getSupportFragmentManager(), null);
        dismiss();
    }

    @OnClick(R.id.fragment_account_picker_mod)
    public void onModClicked() {
        ModActivity.startModqueue(getContext());
        dismiss();
    }

    @OnClick(R.id.fragment_account_picker_profile)
    public void onProfileCLicked() {
        // Launch profile
        LinkHandler.openProfileLink(getActivity(), AccountSingleton.getInstance().getUsername());
        dismiss();
    }

    @Subscribe
    public void onRemoveAccountEvent(NameHolder nameHolder) {
        if (StringUtils.equalsAnyIgnoreCase(nameHolder.name, AccountSingleton.getInstance().getUsername())) {
            getActivity().getContentResolver().delete(RedditProvider.ACCOUNTS, nameHolder.name, null);
            getActivity().getContentResolver().delete(RedditProvider.SWAP_ACCOUNTS, null, null);

            AccountSingleton.getInstance().logout();

            SettingsReloader.reload(true);

            AdRefresher.refresh(getActivity());
        } else {
            getActivity().getContentResolver().delete(RedditProvider.ACCOUNTS, nameHolder.name, null);
            loadAccounts();
            Toasts.showToastLegacy("Account removed", getActivity());
        }
    }

    @OnClick(R.id.fragment_account_picker_settings)
    public void onSettingsClicked() {
        // Launch settings
        Intent intent = new Intent(getActivity(), PreferencesActivity.class);
        startActivity(intent);
        dismiss();
    }

    @OnClick(R.id.fragment_account_picker_ultra)
    public void onSyncUltraClicked() {
        dismiss();

        Intent intent = new Intent(getActivity(), PreferencesActivity.class);
        // The mode extra carries the integer value of the ULTRA resource.
        intent.putExtra("mode", getResources().getInteger(R.integer.ULTRA));
        startActivity(intent);
    }

    @OnClick(R.id.fragment_account_picker_upgrade)
    public void onUpgradeClicked() {
        RemoveAdsActivity.start(getActivity());
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes are ignored; the window sizing in onStart
        // decides the dialog size.
        return inflater.inflate(R.layout.fragment_account_picker, null);
    }

    @OnClick(R.id.fragment_account_picker_remove)
    public void onRemoveCurrentAccountClicked() {
        // Opens the removal sheet for the current account. Unlike the other row handlers, it
        // leaves the dialog open.
        BottomSheetLauncher.showWithUser(RemoveAccountBottomSheet.class, getParentFragmentManager(), AccountSingleton.getInstance().getUsername());
    }
}
