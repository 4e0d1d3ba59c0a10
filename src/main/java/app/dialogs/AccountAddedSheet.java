/*
 * Shows a prompt after an account is added, offering to run setup for that account; the user
 * cannot cancel it. Both buttons reload settings with the same argument, run an AdRefresher call
 * and dismiss. The only difference between them is which AdRefresher call runs.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.util.AdRefresher;
import text.SettingsReloader;

public class AccountAddedSheet extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Turning off cancel stops back presses and outside taps from closing the sheet before the
        // user picks a button.
        setCancelable(false);
    }

    @Override
    public void onConfirm() {
        SettingsReloader.reload(true);
        // Confirm uses the setup variant, while the Skip path in onCancel uses plain refreshAds.
        AdRefresher.refreshAdsForSetup(getActivity());
        dismiss();
    }

    @Override
    public void onCancel() {
        SettingsReloader.reload(true);
        AdRefresher.refreshAds(getActivity());
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Start setup";
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_settings_24;
    }

    @Override
    public boolean shouldShowDeviceIcon() {
        return true;
    }

    @Override
    public String getMessage() {
        return "Each account you add to Sync has its own settings. Would you like to run setup for this account? (recommended)";
    }

    @Override
    public String getNegativeText() {
        return "Skip";
    }

    @Override
    public String getTitle() {
        return "Account added";
    }

}
