package app.dialogs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

/**
 * Shown after the crash reporting switch in the privacy settings changed. It applies the new
 * setting to the crash reporter's data collection and tells the user what it now does.
 */
public class AnalyticsDialog extends AbstractDeviceAlertDialogBottomSheet {

    private boolean isEnabled() {
        return SettingsSingleton.getCurrentSettings().analyticsFabric;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();

        // Collection follows the stored switch from now on, not only from the next start.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isEnabled());
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_bar_chart_24;
    }

    @Override
    public String getTitle() {
        return isEnabled() ? "Crash reporting enabled" : "Crash reporting disabled";
    }

    @Override
    public String getMessage() {
        return isEnabled()
                ? "Anonymous crash reports will be sent to help fix problems in the app."
                : "No crash reports will be sent from this device.";
    }

    @Override
    public String getDescription() {
        return "OK";
    }

    @Override
    public void onConfirm() {
        dismiss();
    }

    @Override
    public String getNegativeText() {
        return null;
    }
}
