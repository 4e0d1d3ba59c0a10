/*
 * Restores an earlier ad-removal purchase. It connects a billing client once the layout is ready,
 * queries current in-app purchases and then purchase history, and sends any "remove_ads" token it
 * finds to a Firebase callable for validation. On status 200 the purchase is marked authenticated,
 * ads are marked removed, the purchase is posted on the event bus, and the sheet closes. Failures
 * go through showBillingError, which resets stored purchases and shows a numbered toast after a
 * delay.
 */
package app.dialogs;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.holder2.ItemListHolder;
import app.iap2.IapHelper;
import app.iap2.SyncPurchase;
import app.ui.common.Toasts;
import app.util2.AppLog;
import app.eventbus.Bus;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class RemoveAdsDialog extends AbstractProgressDialogBottomSheet implements PurchasesUpdatedListener {
    /**
     * Created in onLayoutReady and nulled in onDestroy. Between those two points it runs both
     * purchase queries.
     */
    private BillingClient billingClient;
    /**
     * Set by either query callback when a "remove_ads" SKU is found. History runs second, so a
     * history match overwrites one from the current-purchase query.
     */
    private SyncPurchase removeAdsPurchase;

    private void verifyPurchase() {
        // Nothing is sent if the sheet was closed while the queries were running.
        if (!isSheetShowing()) {
            return;
        }
        FirebaseFunctions functions = FirebaseFunctions.getInstance();

        Map<String, Object> data = new HashMap<>();
        data.put("sku_id", removeAdsPurchase.getSku());
        data.put("package_name", "com.exampledev.reddit_sync");
        data.put("purchase_token", removeAdsPurchase.getPurchaseToken());

        AppLog.logDebugTagged("iap_helper", "sku_id: " + removeAdsPurchase.getSku());
        AppLog.logDebugTagged("iap_helper", "package_name: " + "com.exampledev.reddit_sync");
        // The token is logged as redacted, while the SKU and package name are logged in full.
        AppLog.logDebugTagged("iap_helper", "purchase_token: [redacted]");

        // Success goes to onVerifyResult and any exception to onVerifyError. Both run only after
        // the callable's task completes.
        functions
                .getHttpsCallable("verifyPurchase")
                .call(data)
                .addOnSuccessListener(result -> this.onVerifyResult(result))
                .addOnFailureListener(e -> this.onVerifyError(e));
    }

    private void onVerifyResult(HttpsCallableResult result) {
        // A result that is not a HashMap falls through both branches, so no error is shown and
        // dismiss() does not run.
        if (result.getData() instanceof HashMap) {
            Object status = ((HashMap) result.getData()).get("status");

            // ObjectUtils.equals compares the boxed Integer 200 with status. A status that arrives
            // as a Long or a String is not equal to it and takes the error branch.
            if (ObjectUtils.equals(200, status)) {
                AppLog.logDebugTagged("iap_helper", "Purchase validated: " + removeAdsPurchase.getSku());
                removeAdsPurchase.setAuthenticated(true);

                IapHelper.markAdsRemoved();

                ArrayList<SyncPurchase> purchases = new ArrayList<>();
                purchases.add(removeAdsPurchase);

                // The event carries a list holding only this one purchase.
                Bus.getInstance().post(new ItemListHolder(purchases));
                dismiss();
            } else {
                // The whole result map is appended to the error message.
                showBillingError("Validation failed (21): " + result.getData());
            }
        }
    }

    private void onInAppPurchasesQueried(BillingResult billingResult, List list) {
        // Response code 0 is the billing success code. On any other code the list is skipped, but
        // history is still queried afterward.
        if (billingResult.getResponseCode() == 0) {
            AppLog.logDebugTagged("iap_helper", "\tAsync purchase query was a success...");

            for (Purchase purchase : (List<Purchase>) list) {
                // Only the first SKU of each purchase is checked.
                String sku = (String) purchase.getSkus().get(0);

                // With a single candidate, equalsAny is a plain equality test, and a null SKU does
                // not match.
                if (StringUtils.equalsAny(sku, "remove_ads")) {
                    AppLog.logDebugTagged("iap_helper", "Found an async purchase: " + sku);

                    removeAdsPurchase = new SyncPurchase(sku, purchase.getPurchaseToken(), false);
                }
            }
        }

        // Query history...
        queryPurchaseHistory();
    }

    private void onPurchaseHistoryQueried(BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == 0) {
            AppLog.logDebugTagged("iap_helper", "\tAsync history purchase query was a success...");

            for (PurchaseHistoryRecord purchaseHistoryRecord : (List<PurchaseHistoryRecord>)list) {
                String sku = (String) purchaseHistoryRecord.getSkus().get(0);

                if (StringUtils.equalsAny(sku, "remove_ads")) {
                    AppLog.logDebugTagged("iap_helper", "Found an async purchase: " + sku);

                    removeAdsPurchase = new SyncPurchase(sku, purchaseHistoryRecord.getPurchaseToken(), false);
                }
            }
        }

        // This check runs whether or not the history query succeeded, so a token found only by the
        // first query is still verified.
        if (removeAdsPurchase != null) {
            verifyPurchase();
        } else {
            // Error 20 is shown when neither query set removeAdsPurchase.
            showBillingError("No purchases found (20)");
        }
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        // Only logs the update; this sheet does not act on purchase-flow updates.
        AppLog.logDebugTagged("iap_helper", "Purchases updated: " + purchases);
    }

    /**
     * Called from the delayed runnable in showBillingError, so the toast and dismiss() run after
     * the 300 ms delay.
     */
    private void showErrorToast(String message) {
        Toasts.showToastText(getActivity(), message);
        dismiss();
    }

    private void queryInAppPurchases() {
        // "inapp" selects in-app products rather than subscriptions.
        billingClient.queryPurchasesAsync("inapp",
                (billingResult, list) -> onInAppPurchasesQueried(billingResult, list));
    }

    private void queryPurchaseHistory() {
        billingClient.queryPurchaseHistoryAsync("inapp",
                (billingResult, list) -> onPurchaseHistoryQueried(billingResult, list));
    }

    protected void showBillingError(String message) {
        AppLog.logDebugTagged("iap_helper", "Error: " + message);

        // Stored purchases are reset on every error path before the toast is scheduled.
        IapHelper.resetPurchases();

        // If getView() is null, both the toast and dismiss() are skipped. The 300 ms delay only defers them.
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showErrorToast(message);
                }
            }, 300);
        }
    }

    @Override
    public void onDestroy() {
        // The field is nulled after endConnection() and before super, so a repeat call does nothing here.
        if (billingClient != null) {
            // Releases the billing service connection that was started in onLayoutReady.
            billingClient.endConnection();
            billingClient = null;
        }

        super.onDestroy();
    }

    @Override
    public void onLayoutReady() {
        // The builder enables pending purchases and registers this sheet as the purchases-updated
        // listener.
        billingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Code 0 means setup succeeded, and only then does the query chain start. Any
                // other code produces error 19.
                if (billingResult.getResponseCode() == 0) {
                    AppLog.logDebugTagged("iap_helper", "Google Play Services loaded, querying inventory.");
                    queryInAppPurchases();
                } else {
                    showBillingError("Could not connect to Google Play (19)");
                }
            }

            // A disconnect is ignored, and no reconnection is attempted here.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private void onVerifyError(Exception e) {
        // Error 22 covers any failure of the callable, with the exception text appended.
        showBillingError("Error validating (22): " + e);
    }
}
