/*
 * Progress sheet that calls the "clearPaints" cloud function once its layout is ready. It sends
 * the stored purchase token and the current account username. Success and failure both post a
 * BackupCompletedEvent, dismiss the sheet and show a toast; only the toast text differs between
 * them.
 */
package app.paints;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.ui.common.Toasts;
import app.ultra.UltraHelper;
import app.events.BackupCompletedEvent;
import app.eventbus.Bus;

import java.util.HashMap;

public class ClearPaintsProgressSheet extends AbstractProgressDialogBottomSheet {
    @Override
    public void onLayoutReady() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("purchase_token", UltraHelper.getStoredToken());
        data.put("account_username", AccountSingleton.getInstance().getUsername());

        // The call is asynchronous, so the sheet stays open, showing progress, until one of the
        // two listeners dismisses it.
        FirebaseFunctions.getInstance()
                .getHttpsCallable("clearPaints")
                .call(data)
                .addOnSuccessListener(this::onClearResult)
                .addOnFailureListener(this::onClearFailure);
    }

    private void onClearResult(HttpsCallableResult httpsCallableResult) {
        // Success is decided by the substring "true" appearing anywhere in the string form of the
        // returned data; any other reply takes the error path.
        if (httpsCallableResult.getData().toString().contains("true")) {
            onClearSuccess();
        } else {
            onClearError();
        }
    }

    private void onClearSuccess() {
        Bus.getInstance().post(new BackupCompletedEvent());

        dismiss();
        Toasts.showToast("User paints cleared!");
    }

    /**
     * The exception is dropped, so a transport failure ends the same way as a negative reply from
     * the function.
     */
    private void onClearFailure(Exception e) {
        onClearError();
    }

    private void onClearError() {
        Bus.getInstance().post(new BackupCompletedEvent());

        dismiss();
        Toasts.showToast("Error clearing user paints");
    }
}
