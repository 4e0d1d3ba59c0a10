/*
 * Bottom sheet that, once its layout is ready, fetches the Firebase instance token and sends it to
 * a callable cloud function. A status-200 reply becomes a LookupResultEvent carrying the returned
 * message. Any failure along the chain becomes error code 2, shown as a toast before the sheet
 * closes, but only while the sheet is showing. Bus events for a status change or a cancelled
 * purchase also close the sheet.
 */
package app.iap;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.ui.common.Toasts;

import java.util.HashMap;

import org.apache.commons.lang3.ObjectUtils;

import app.events.LookupResultEvent;
import app.events.PurchaseCancelledEvent;

import app.ultra.BillingErrorMessages;

import app.events.UltraStatusEvent;

import app.eventbus.Subscribe;
import app.util2.AppLog;
import app.eventbus.Bus;

public class LookupIdSheet extends AbstractProgressDialogBottomSheet implements OnSuccessListener<InstanceIdResult>, OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        // A failed instance token fetch is reported with the same code as a failed lookup.
        postErrorMessage(2);
    }

    @Subscribe
    public void onUltraStatusChanged(UltraStatusEvent ultraStatusEvent) {
        try {
            // dismiss runs on the view's message queue; if there is no view, the resulting
            // exception is logged.
            getView().post(this::dismiss);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    private void postErrorMessage(int errorId) {
        // Skipped when the sheet is not showing, so no toast appears after it has closed.
        if (isSheetShowing()) {
            getView().post(() -> showErrorMessage(errorId));
        }
    }

    private void showErrorMessage(int errorId) {
        Toasts.showToast(BillingErrorMessages.getErrorMessage(errorId));

        dismiss();
    }

    private void onLookupFailed(Exception e) {
        postErrorMessage(2);
    }

    private void handleLookupResult(HttpsCallableResult returnedResult) {
        try {
            HashMap arg = (HashMap) returnedResult.getData();
            Object status = arg.get("status");
            AppLog.logDebugTagged("iap_helper", "Status: " + status);
            // The literal 200 boxes to an Integer, so this matches only an Integer 200 in the
            // reply map; a Long or string 200 takes the error path.
            if (ObjectUtils.equals(200, status)) {
                String lookupId = (String) arg.get("message");
                AppLog.logDebugTagged("iap_helper", "Lookup ID: " + lookupId);
                Bus.getInstance().post(new LookupResultEvent(lookupId));
            } else {
                // Thrown only to reach the shared catch, which also handles null data, a non-map
                // reply and a non-string message.
                throw new RuntimeException("Invalid");
            }
        } catch (Exception ex) {
            postErrorMessage(2);
        }
    }

    @Subscribe
    public void onUltraPurchaseCancelled(PurchaseCancelledEvent purchaseCancelledEvent) {
        // Dismiss ourselves
        dismiss();
    }

    @Override
    public void onLayoutReady() {
        // The base layout setup runs before the token request starts.
        super.onLayoutReady();

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this)
                .addOnFailureListener(this);
    }

    @Override
    public void onSuccess(InstanceIdResult instanceIdResult) {
        String fcmToken = instanceIdResult.getToken();

        AppLog.logDebugTagged("iap_helper", "Received FCM token");

        HashMap<String, String> requestMap = new HashMap<>();
        // The instance token is the only field sent to the function.
        requestMap.put("fcm_id", fcmToken);

        FirebaseFunctions.getInstance().getHttpsCallable("addFcmIdCallable")
                .call(requestMap)
                .addOnSuccessListener(httpsCallableResult -> handleLookupResult(httpsCallableResult))
                .addOnFailureListener(e -> onLookupFailed(e));
    }
}
