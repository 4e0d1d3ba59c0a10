/*
 * Asks for a restart after the DNS over HTTPS setting changes. The sheet cannot be cancelled and
 * has no negative text. Its one action relaunches the home screen in a fresh task and then ends
 * the process.
 */
package app.dialogs;

import android.content.Intent;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.HomeActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

public class DnsRestartDialog extends AbstractDeviceAlertDialogBottomSheet {
    @Override
    public void onContentReady() {
        super.onContentReady();
        // This runs after the base setup, so back presses and outside taps cannot close the sheet;
        // the user has to restart.
        setCancelable(false);
    }

    @Override
    public void onConfirm() {
        // Relaunch the home screen in a fresh task, then kill the process
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // exit(0) follows startActivity, so the new task is requested before the process ends. No
        // dismiss() is needed because the process is gone.
        Runtime.getRuntime().exit(0);
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_cloud_24;
    }

    @Override
    public String getDescription() {
        return "Restart";
    }

    @Override
    public String getTitle() {
        return "DNS over HTTPS status changed";
    }

    @Override
    public String getMessage() {
        return "You must restart to enable this change";
    }

    @Override
    public String getNegativeText() {
        return null;
    }
}
