/*
 * Progress sheet that asks the clearTags Firebase callable function to clear the account's user
 * tags, then closes with a toast. onLayoutReady starts the call with the stored purchase token and
 * the current username. A reply whose text contains "true" leads to onClearSuccess; any other
 * reply, or a failed call, leads to onClearFailure. Both outcomes post a BackupCompletedEvent
 * before dismissing.
 */
package usertags;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.ui.common.Toasts;
import app.ultra.UltraHelper;

import app.events.BackupCompletedEvent;
import app.eventbus.Bus;

import java.util.HashMap;
import java.util.Map;

public class ClearUserTagsTask extends AbstractProgressDialogBottomSheet {

    private void onClearSuccess() {
        Bus.getInstance().post(new BackupCompletedEvent());

        dismiss();
        Toasts.showToast("User tags cleared!");
    }

    private void onClearFailure() {
        Bus.getInstance().post(new BackupCompletedEvent());

        dismiss();
        Toasts.showToast("Error clearing user tags");
    }

    private void handleClearResult(HttpsCallableResult result) {
        // The reply is matched as text, so any data whose toString contains "true" counts as
        // success.
        if (result.getData().toString().contains("true")) {
            onClearSuccess();
        } else {
            onClearFailure();
        }
    }

    @Override
    public void onLayoutReady() {
        Map<String, Object> data = new HashMap<>();
        data.put("purchase_token", UltraHelper.getStoredToken());
        data.put("account_username", AccountSingleton.getInstance().getUsername());

        FirebaseFunctions functions = FirebaseFunctions.getInstance();

        // The call runs asynchronously; the sheet stays open until one of the listeners fires and
        // dismisses it.
        functions.getHttpsCallable("clearTags").call(data)
                .addOnSuccessListener(this::handleClearResult)
                .addOnFailureListener(this::onClearError);
    }

    /**
     * The exception is dropped, so a failed call ends the same way as a negative reply.
     */
    private void onClearError(Exception e) {
        onClearFailure();
    }
}
