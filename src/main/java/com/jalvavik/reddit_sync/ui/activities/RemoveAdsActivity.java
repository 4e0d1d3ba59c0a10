/*
 * Runs the one-time in-app purchase that removes ads, over a transparent window where a tap
 * cancels. onCreate reads the SKU from IapHelper and connects a BillingClient. A successful
 * connection queries that SKU's details, the matching details launch the purchase flow, and the
 * result returns through onPurchasesUpdated. That callback acknowledges a new purchase and then
 * either marks ads removed or resets purchases. Setup, lookup and purchase errors mostly toast and
 * finish, and onDestroy ends the connection.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.jalvavik.reddit_sync.R;

import app.dialogs.AlreadyPurchasedDialog;
import app.iap2.IapHelper;
import app.ui.common.Toasts;
import app.util.AdRefresher;
import app.util2.AppLog;

import bottomsheet.BottomSheetLauncher;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class RemoveAdsActivity extends BaseMaterialActivity implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    /**
     * The product id, compared ignoring case against returned details and reported purchases.
     */
    String sku;

    public static void start(Activity a) {
        a.startActivity(new Intent(a, RemoveAdsActivity.class));
        a.overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out);
    }

    /**
     * Applies the same fade used by start(), so leaving matches entering for the exits that call
     * finish().
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // The root view fills the transparent window, so a tap on it that no child consumes
        // cancels the purchase.
        findViewById(R.id.root).setOnClickListener(this::onCancelClicked);

        sku = IapHelper.getRemoveAdsSku();
        startBillingSetup();
    }

    private void onCancelClicked(View v) {
        Toasts.showToast("Purchase cancelled");
        finish();
    }

    private void startBillingSetup() {
        // Pending purchases are enabled, and this activity is the listener that receives purchase
        // results in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(getContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult d) {
                AppLog.logDebugTagged("iap_helper", "Setup finished");
                // Response code 0 is treated as success; any other code ends the activity before a
                // query is made.
                if (d.getResponseCode() == 0) {
                    AppLog.logDebugTagged("iap_helper", "Billing setup successfully");
                    queryProductDetails();
                } else {
                    Toasts.showToast("Could not remove ads (missing client)");
                    finish();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection clears the field, so queryProductDetails reports a missing
                // client and onDestroy skips endConnection.
                billingClient = null;
            }
        });
    }

    private void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        if (result.getResponseCode() == 0) {
            AppLog.logDebugTagged("iap_helper", "Details: " + list);

            // The purchase flow opens for the first entry whose SKU equals sku ignoring case. The
            // return ends the method there, so the not-found toast below is skipped.
            for (SkuDetails skuDetails : list) {
                com.android.billingclient.api.BillingFlowParams flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();

                AppLog.logDebugTagged("iap_helper", "SKU: " + skuDetails.getSku());
                if (StringUtils.equalsIgnoreCase(skuDetails.getSku(), sku)) {
                    billingClient.launchBillingFlow(getActivity(), flowParams);
                    return;
                }
            }

            // Reached on success only when no returned entry matched sku.
            Toasts.showToast("SKU not found");
            finish();
        } else {
            Toasts.showToast("Could not remove ads: " + result.getResponseCode());
            finish();
        }
    }

    private void finishWithError(String error) {
        Toasts.showToast(error);
        finish();
    }

    private void queryProductDetails() {
        // Guards against a disconnect having cleared billingClient before this runs. The method
        // then only shows a toast, without finishing.
        if (billingClient == null) {
            Toasts.showToast("Could not remove ads (missing client)");
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        // Specify whether you're looking for in-app or subscriptions.
        params.setSkusList(skuList).setType("inapp");

        // The result arrives on the callback rather than here, and onSkuDetailsResponse continues
        // the flow.
        billingClient.querySkuDetailsAsync(
                params.build(),
                (result, list) -> onSkuDetailsResponse(result, list)
        );
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != 0) {
            AppLog.logDebugTagged("iap_helper", "Purchase result was not OK: " + result.getResponseCode() + " - " + result.getDebugMessage());
            // Code 1 shows a cancel toast and finishes. Code 7 shows AlreadyPurchasedDialog and
            // keeps the activity open. Any other code finishes with the code in the message.
            if (1 == result.getResponseCode()){
                finishWithError("Cancelled purchase");
            } else if (result.getResponseCode() == 7) {
                BottomSheetLauncher.showDefault(AlreadyPurchasedDialog.class, getSupportFragmentManager());
            } else {
                finishWithError("Error removing ads: " + result.getResponseCode());
            }
        } else {
            AppLog.logDebugTagged("iap_helper", "Purchase was OK");
            for (Purchase p : purchases) {
                // Only the first SKU of each purchase is compared. A purchase for another product
                // shows a toast and refreshes ads instead.
                if (StringUtils.equalsIgnoreCase(sku, p.getSkus().get(0))) {
                    AppLog.logDebugTagged("iap_helper", "Purchase: " + p.getSkus().get(0) + " " + p.isAcknowledged());

                    // Only unacknowledged purchases are acknowledged; an already acknowledged one
                    // is just logged, with no state change.
                    if (!p.isAcknowledged()) {
                        // Purchase not acknowledged
                        com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                                com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(p.getPurchaseToken())
                                        .build();

                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult d) {
                                // On success the ads-removed state is stored and ads are
                                // refreshed. On failure stored purchases are reset and ads are
                                // refreshed, so the ad state follows the acknowledgement. The
                                // activity stays open in both cases.
                                if (d.getResponseCode() == 0) {
                                    AppLog.logDebugTagged("iap_helper", "Acknowledged!");
                                    Toasts.showToastLegacy("Ads removed", getActivity());
                                    IapHelper.markAdsRemoved();
                                    AdRefresher.refresh(getActivity());
                                } else {
                                    AppLog.logDebugTagged("iap_helper", "Failed to acknowledge!");
                                    Toasts.showToastText(getActivity(), "Ads failed to remove");
                                    IapHelper.resetPurchases();
                                    AdRefresher.refresh(getActivity());
                                }
                            }
                        });
                    }
                } else {
                    Toasts.showToastText(getActivity(), "Did not recognise purhcase SKU");
                    AdRefresher.refresh(getActivity());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // billingClient is null when the service disconnected. Otherwise the connection is ended,
        // and the field is cleared either way.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;

        super.onDestroy();
    }
}
