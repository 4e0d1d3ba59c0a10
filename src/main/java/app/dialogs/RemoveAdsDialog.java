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
import v2.BillingSetupListener;
import v2.Purchase;
import v2.PurchaseHistoryParams;
import v2.PurchaseHistoryRecord;
import v2.PurchasesQueryParams;
import v2.PurchasesUpdatedListener;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Restores ad removal in four steps: connect to billing, look for "remove_ads" in current
 * purchases and then in history, verify it through the "verifyPurchase" cloud function, and only
 * then mark ads removed.
 */
public class RemoveAdsDialog extends AbstractProgressDialogBottomSheet implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    private SyncPurchase removeAdsPurchase;

    private void verifyPurchase() {
        if (!isSheetShowing()) {
            return;
        }
        FirebaseFunctions functions = FirebaseFunctions.l();

        Map<String, Object> data = new HashMap<>();
        data.put("sku_id", removeAdsPurchase.getSku());
        data.put("package_name", "com.exampledev.reddit_sync");
        data.put("purchase_token", removeAdsPurchase.getPurchaseToken());

        AppLog.logDebugTagged("iap_helper", "sku_id: " + removeAdsPurchase.getSku());
        AppLog.logDebugTagged("iap_helper", "package_name: " + "com.exampledev.reddit_sync");
        // The token is kept out of the log; the other fields are logged in full.
        AppLog.logDebugTagged("iap_helper", "purchase_token: [redacted]");

        functions
                .k("verifyPurchase")
                .a(data)
                .f(result -> this.onVerifyResult(result))
                .d(e -> this.onVerifyError(e));
    }

    private void onVerifyResult(HttpsCallableResult result) {
        // A result that is not a HashMap falls through both branches, so no error is shown and
        // dismiss() does not run.
        if (result.a() instanceof HashMap) {
            Object status = ((HashMap) result.a()).get("status");

            // The status must be the Integer 200. A Long or String 200 is not equal and goes to
            // the error path.
            if (ObjectUtils.equals(200, status)) {
                AppLog.logDebugTagged("iap_helper", "Purchase validated: " + removeAdsPurchase.getSku());
                removeAdsPurchase.setAuthenticated(true);

                IapHelper.markAdsRemoved();

                ArrayList<SyncPurchase> purchases = new ArrayList<>();
                purchases.add(removeAdsPurchase);

                Bus.getInstance().post(new ItemListHolder(purchases));
                dismiss();
            } else {
                showBillingError("Validation failed (21): " + result.a());
            }
        }
    }

    private void onInAppPurchasesQueried(BillingResult billingResult, List list) {
        // 0 is the only code taken as success. History is queried whatever the result.
        if (billingResult.b() == 0) {
            AppLog.logDebugTagged("iap_helper", "\tAsync purchase query was a success...");

            for (Purchase purchase : (List<Purchase>) list) {
                // Only the first SKU of each purchase is checked.
                String sku = (String) purchase.d().get(0);

                if (StringUtils.equalsAny(sku, "remove_ads")) {
                    AppLog.logDebugTagged("iap_helper", "Found an async purchase: " + sku);

                    // Starts unauthenticated; setAuthenticated(true) follows only a 200 from
                    // verification.
                    removeAdsPurchase = new SyncPurchase(sku, purchase.b(), false);
                }
            }
        }

        // Query history...
        queryPurchaseHistory();
    }

    private void onPurchaseHistoryQueried(BillingResult billingResult, List list) {
        if (billingResult.b() == 0) {
            AppLog.logDebugTagged("iap_helper", "\tAsync history purchase query was a success...");

            for (PurchaseHistoryRecord purchaseHistoryRecord : (List<PurchaseHistoryRecord>)list) {
                String sku = (String) purchaseHistoryRecord.d().get(0);

                if (StringUtils.equalsAny(sku, "remove_ads")) {
                    AppLog.logDebugTagged("iap_helper", "Found an async purchase: " + sku);

                    // A history match replaces one found among current purchases, and with several
                    // matches the last one wins.
                    removeAdsPurchase = new SyncPurchase(sku, purchaseHistoryRecord.b(), false);
                }
            }
        }

        // Reached whatever the two query results were. No match in either ends in error 20.
        if (removeAdsPurchase != null) {
            verifyPurchase();
        } else {
            showBillingError("No purchases found (20)");
        }
    }

    @Override
    public void Z(final BillingResult billingResult, final List<Purchase> purchases) {
        AppLog.logDebugTagged("iap_helper", "Purchases updated: " + purchases);
    }

    private void showErrorToast(String message) {
        Toasts.showToastText(getActivity(), message);
        dismiss();
    }

    private void queryInAppPurchases() {
        billingClient.f(PurchasesQueryParams.a().b("inapp").a(),
                (billingResult, list) -> onInAppPurchasesQueried(billingResult, list));
    }

    private void queryPurchaseHistory() {
        billingClient.e(PurchaseHistoryParams.a().b("inapp").a(),
                (billingResult, list) -> onPurchaseHistoryQueried(billingResult, list));
    }

    protected void showBillingError(String message) {
        AppLog.logDebugTagged("iap_helper", "Error: " + message);

        // Every error clears stored purchase state before the user is told.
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
        // The field is nulled after b() and before super, so a repeat call does nothing here.
        if (billingClient != null) {
            billingClient.b();
            billingClient = null;
        }

        super.onDestroy();
    }

    @Override
    public void onLayoutReady() {
        billingClient = BillingClient.d(getActivity())
                .b()
                .c(this)
                .a();

        billingClient.h(new BillingSetupListener() {
            @Override
            public void a(BillingResult billingResult) {
                // A failed setup goes to the same error path, with code 19.
                if (billingResult.b() == 0) {
                    AppLog.logDebugTagged("iap_helper", "Google Play Services loaded, querying inventory.");
                    queryInAppPurchases();
                } else {
                    showBillingError("Could not connect to Google Play (19)");
                }
            }

            @Override
            public void b() {

            }
        });
    }

    private void onVerifyError(Exception e) {
        showBillingError("Error validating (22): " + e);
    }
}
