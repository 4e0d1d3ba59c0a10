package app.delete;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import java.util.HashMap;

import app.ads2.HashUtil;
import app.eventbus.Bus;
import app.events.BackupCompletedEvent;
import app.ui.common.Toasts;
import app.ultra.UltraHelper;
import app.util2.AppLog;

/**
 * Progress sheet that deletes the account's cloud backup through the "deleteBackupCallable" cloud
 * function. Success posts BackupCompletedEvent, so the backup screen checks again whether a backup
 * exists and hides its restore and delete entries.
 */
public class DeleteBackupSheet extends AbstractProgressDialogBottomSheet {

    @Override
    public void onLayoutReady() {
        HashMap<String, String> map = new HashMap<>();
        map.put("purchase_token", UltraHelper.getStoredToken());
        map.put("username", HashUtil.buildSyncKey(AccountSingleton.getInstance().getUsername()));

        FirebaseFunctions.getInstance().getHttpsCallable("deleteBackupCallable").call(map)
                .addOnSuccessListener(result -> onDeleteResult(result))
                .addOnFailureListener(e -> onDeleteError(e));
    }

    /**
     * Like the upload, a result counts as success only when its data contains "200".
     */
    private void onDeleteResult(HttpsCallableResult result) {
        if (result.getData() != null && result.getData().toString().contains("200")) {
            Bus.getInstance().post(new BackupCompletedEvent());
            dismiss();
            Toasts.showToast("Backup deleted");
            return;
        }

        dismiss();
        Toasts.showToast("Error deleting backup");
    }

    private void onDeleteError(Exception e) {
        AppLog.logDebugTagged("iap_helper", "DELETE FAILED: " + e);
        dismiss();
        Toasts.showToast("Error deleting backup");
    }
}
