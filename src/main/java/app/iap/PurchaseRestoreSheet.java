/*
 * Bottom sheet that collects the user's billing purchase tokens and asks a callable cloud function
 * to restore them, along with the Firebase instance token. Once the layout is ready, it fetches
 * that token, connects a BillingClient, then runs three queries in sequence. Each query starts
 * from the previous one's success callback: current in-app purchases, then in-app purchase
 * history, then active subscriptions. Each step stores matching tokens in shared fields, with
 * later steps overwriting earlier ones for the same product. A failed step shows a toast and
 * dismisses the sheet; bus events for a status change or a failed restore also close it.
 */
package app.iap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.ui.common.Toasts;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.ultra.UltraHelper;

import app.events.RestoreFailedEvent;
import app.events.UltraStatusEvent;

import app.eventbus.Subscribe;
import app.util2.AppLog;

public class PurchaseRestoreSheet extends AbstractProgressDialogBottomSheet implements PurchasesUpdatedListener, OnSuccessListener<InstanceIdResult>, OnFailureListener {
    /**
     * Created in onSuccess, then ended and nulled in onDestroy; the setup callback checks it for
     * null so no queries start after destruction.
     */
    private BillingClient billingClient;
    /**
     * The product token fields start null and are filled by recordPurchaseTokens and the history
     * pass; restoreSubscriptions sends only the non-empty ones.
     */
    private String yearlyPurchaseToken;
    private String monthlyPurchaseToken;
    private String lifetimePurchaseToken;
    private String backerPurchaseToken;
    /**
     * Set from the instance ID result before billing starts, so it is present when
     * restoreSubscriptions builds its request.
     */
    private String fcmToken;

    private void restoreSubscriptions() {
        // The async query chain may finish after the sheet has closed; no restore request is sent
        // then.
        if (!isSheetShowing()) {
            return;
        }

        AppLog.logDebugTagged("iap_helper", "Authenticating subscriptions...");

        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("package_name", "com.example.reddit_sync");
        requestMap.put("fcm_id", fcmToken);

        // Each product key is added only for a non-null, non-empty token: with just a yearly
        // subscription, the map holds package_name, fcm_id and yearly_purchase_token.
        if (StringUtils.isNotEmpty(monthlyPurchaseToken)) {
            requestMap.put("monthly_purchase_token", monthlyPurchaseToken);
        }

        if (StringUtils.isNotEmpty(yearlyPurchaseToken)) {
            requestMap.put("yearly_purchase_token", yearlyPurchaseToken);
        }

        if (StringUtils.isNotEmpty(lifetimePurchaseToken)) {
            requestMap.put("lifetime_purchase_token", lifetimePurchaseToken);
        }

        if (StringUtils.isNotEmpty(backerPurchaseToken)) {
            requestMap.put("backer_purchase_token", backerPurchaseToken);
        }

        // No listener is attached to the returned task; the sheet closes through the
        // UltraStatusEvent or RestoreFailedEvent handlers below.
        FirebaseFunctions.getInstance().getHttpsCallable("restoreSubscriptionsCallable").call(requestMap);
    }

    protected void showError(String message) {
        AppLog.logDebugTagged("iap_helper", "Error: " + message);

        // With no view, the error is only logged; otherwise the toast and dismiss run 200 ms later
        // on the view's queue.
        if (getView() != null) {
            getView().postDelayed(() -> showMessageAndDismiss(message), 200L);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // The instance token fetch failed, so billing is never set up.
        showError("Could not restore purchases");
    }

    @Override
    public void onDestroy() {
        // Ending the connection and nulling the field makes a late onBillingSetupFinished return
        // early.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        super.onDestroy();
    }

    @Subscribe
    public void onUltraRestoreFailed(RestoreFailedEvent restoreFailedEvent) {
        Toasts.showToast("You have no active subscriptions or purchases");
        dismiss();
    }

    @Subscribe
    public void onUltraStatusChanged(UltraStatusEvent ultraStatusEvent) {
        try {
            // A null from getView() or a failed post is logged instead of escaping the event handler.
            getView().post(this::dismiss);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public void onLayoutReady() {
        // Starts the chain; everything after this follows from onSuccess or onFailure.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this)
                .addOnFailureListener(this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only logged; the restore uses the explicit queries, not this update listener.
        AppLog.logDebugTagged("iap_helper", "Purchases updated: " + purchases);
    }

    private void showMessageAndDismiss(String message) {
        Toasts.showToastText(getActivity(), message);

        dismiss();
    }

    /**
     * Only the first SKU of each purchase is compared, case-insensitively, against the four
     * product SKUs, and other SKUs are ignored. A later purchase with the same SKU overwrites the
     * earlier token.
     */
    private void recordPurchaseTokens(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            String sku = purchase.getSkus().get(0);
            String purchaseToken = purchase.getPurchaseToken();

            if (StringUtils.equalsIgnoreCase(UltraHelper.getYearlySku(), sku)) {
                yearlyPurchaseToken = purchaseToken;

                AppLog.logDebugTagged("iap_helper", "\t\tFound yearly purchase token");
            } else if (StringUtils.equalsIgnoreCase(UltraHelper.getMonthlySku(), sku)) {
                monthlyPurchaseToken = purchaseToken;

                AppLog.logDebugTagged("iap_helper", "\t\tFound monthly purchase token");
            } else if (StringUtils.equalsIgnoreCase(UltraHelper.getLifetimeSku(), sku)) {
                lifetimePurchaseToken = purchaseToken;

                AppLog.logDebugTagged("iap_helper", "\t\tFound lifetime purchase token");
            } else if (StringUtils.equalsIgnoreCase(UltraHelper.getBackerSku(), sku)) {
                backerPurchaseToken = purchaseToken;

                AppLog.logDebugTagged("iap_helper", "\t\tFound backer purchase token");
            }
        }
    }

    private void queryPurchaseHistory() {
        AppLog.logDebugTagged("iap_helper", "Querying purchases async...");

        // Runs after the current in-app query, and its result starts the subscription query.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                (billingResult, purchasesList) -> {
                    onPurchaseHistoryResult(billingResult, purchasesList);
                });
    }

    private void queryInAppPurchases() {
        AppLog.logDebugTagged("iap_helper", "Querying purchases async...");

        // First query in the chain, started once billing setup succeeds.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchasesList) -> {
            onInAppPurchasesResult(billingResult, purchasesList);
        });
    }

    private void querySubscriptions() {
        AppLog.logDebugTagged("iap_helper", "Querying subscriptions async...");

        // Last query in the chain; its result decides whether a restore request is sent.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchasesList) -> {
            onSubscriptionsResult(billingResult, purchasesList);
        });
    }

    private void onSubscriptionsResult(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppLog.logDebugTagged("iap_helper", "\tAsync subscription query was a success...");

            // Fill local state
            recordPurchaseTokens(purchases);

            // One token from any of the three queries is enough: a lifetime token found only in
            // history still triggers the restore when no subscription is active.
            if (StringUtils.isNotEmpty(monthlyPurchaseToken) || StringUtils.isNotEmpty(yearlyPurchaseToken)
                    || StringUtils.isNotEmpty(lifetimePurchaseToken) || StringUtils.isNotEmpty(backerPurchaseToken)) {
                restoreSubscriptions();
            } else {
                // Reached when all four tokens are still null or empty after every query.
                showError("No purchases found");
            }
        } else {
            AppLog.logDebugTagged("iap_helper", "Async query failed");

            showError("Could not grab purchases");
        }
    }

    private void onInAppPurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppLog.logDebugTagged("iap_helper", "\tAsync purchase query was a success...");

            // Fill local state
            recordPurchaseTokens(purchases);

            // History is queried even when no current in-app purchase was found.
            queryPurchaseHistory();
        } else {
            AppLog.logDebugTagged("iap_helper", "Async query failed");

            showError("Could not grab purchases");
        }
    }

    private void onPurchaseHistoryResult(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppLog.logDebugTagged("iap_helper", "\tAsync purchase query was a success...");

            // We only look for in-app purchases from history
            for (PurchaseHistoryRecord record : purchasesList) {
                String sku = record.getSkus().get(0);
                String purchaseToken = record.getPurchaseToken();

                // A history record replaces any lifetime or backer token already set by the
                // current-purchase query.
                if (StringUtils.equalsIgnoreCase(UltraHelper.getLifetimeSku(), sku)) {
                    lifetimePurchaseToken = purchaseToken;

                    AppLog.logDebugTagged("iap_helper", "\t\tFound history lifetime purchase token");
                } else if (StringUtils.equalsIgnoreCase(UltraHelper.getBackerSku(), sku)) {
                    backerPurchaseToken = purchaseToken;

                    AppLog.logDebugTagged("iap_helper", "\t\tFound history backer purchase token");
                }
            }

            querySubscriptions();
        } else {
            AppLog.logDebugTagged("iap_helper", "Async query failed");

            showError("Could not grab purchases");
        }
    }

    @Override
    public void onSuccess(InstanceIdResult instanceIdResult) {
        fcmToken = instanceIdResult.getToken();

        AppLog.logDebugTagged("iap_helper", "Received FCM token");

        // The client is built only after the instance token arrives, so billing never starts
        // without it.
        billingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                AppLog.logDebugTagged("iap_helper", "Setup finished");

                // Any non-OK setup result ends the flow with a toast.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    showError("Could not connect to Google Play");
                } else {
                    // The sheet may have been destroyed while setup was pending, in which case
                    // onDestroy has already nulled the field.
                    if (billingClient == null) {
                        return;
                    }

                    AppLog.logDebugTagged("iap_helper", "Google Play Services loaded, querying inventory.");
                    queryInAppPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
