/*
 * Alert that, on confirm, switches data saving to its low setting through SettingsSingleton, shows
 * a toast and refreshes ads for the activity through AdRefresher. The message text describes what
 * data saving mode turns off.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.ui.common.Toasts;
import app.util.AdRefresher;

public class DisableDataSavingDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void onConfirm() {
        SettingsSingleton.getInstance().setDataSavingLow();

        Toasts.showToastText(getActivity(), "Data saving disabled");

        AdRefresher.refresh(getActivity());
    }

    @Override
    public String getDescription() {
        return "Disable";
    }

    @Override
    public String getTitle() {
        return "Data saving mode";
    }

    @Override
    public String getMessage() {
        return "Data saving mode will disable all image previews & thumbnails loading automatically and where possible switch to lower video quaility.";
    }
}
