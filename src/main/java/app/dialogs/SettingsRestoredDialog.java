/*
 * Tells the user that restored settings need a restart and offers only a Restart action. Restart
 * clears the SettingsReloader restart-required flag, then calls AdRefresher.refresh with the
 * activity, and does not dismiss the dialog.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.util.AdRefresher;
import text.SettingsReloader;

public class SettingsRestoredDialog extends AbstractDeviceAlertDialogBottomSheet {
    @Override
    public int getIconResId() {
        return R.drawable.outline_settings_24;
    }

    @Override
    public String getTitle() {
        return "Settings restored";
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getNeutralText() {
        return "Restart";
    }

    @Override
    public String getNegativeText() {
        return null;
    }

    @Override
    public void onNeutralClick() {
        SettingsReloader.setRestartRequired(false);
        AdRefresher.refresh(getActivity());
    }

    @Override
    public void onContentReady() {
        // The superclass setup runs before setCancelable(false).
        super.onContentReady();

        // Once the sheet is non-cancelable, back presses and outside taps no longer close it, so
        // Restart is the only control left.
        setCancelable(false);
    }
}
