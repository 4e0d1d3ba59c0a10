package com.jalvavik.reddit_sync.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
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

import v2.b_2;
import v2.h_2;
import v2.l_2;

/**
 * Buys the remove-ads SKU: set up billing, query the SKU, launch the purchase, then acknowledge
 * it. Most failures show a toast and close the screen.
 */
public class RemoveAdsActivity extends BaseMaterialActivity implements l_2 {
    private a_2 billingClient;
    String sku;

    public static void start(Activity a) {
        a.startActivity(new Intent(a, RemoveAdsActivity.class));
        a.overridePendingTransition(R.anim.custom_fade_in, R.anim.custom_fade_out);
    }

    /**
     * Leaves with the same fade that start() uses to open.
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

        // A transparent window shows the previous screen; tapping the root cancels.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        findViewById(R.id.root).setOnClickListener(this::onCancelClicked);

        sku = IapHelper.getRemoveAdsSku();
        startBillingSetup();
    }

    private void onCancelClicked(View v) {
        Toasts.showToast("Purchase cancelled");
        finish();
    }

    private void startBillingSetup() {
        billingClient = a_2.d(getContext())
                .b()
                .c(this)
                .a();

        billingClient.h(new v2.c_2() {
            @Override
            public void a(d_2 d) {
                AppLog.logDebugTagged("iap_helper", "Setup finished");
                // Zero goes on to the SKU query; any other value closes the screen.
                if (d.b() == 0) {
                    AppLog.logDebugTagged("iap_helper", "Billing setup successfully");
                    queryProductDetails();
                } else {
                    Toasts.showToast("Could not remove ads (missing client)");
                    finish();
                }
            }

            @Override
            public void b() {
                // The dropped client is later caught by the null check in queryProductDetails.
                billingClient = null;
            }
        });
    }

    private void onSkuDetailsResponse(d_2 result, List<e_2> list) {
        if (result.b() == 0) {
            AppLog.logDebugTagged("iap_helper", "Details: " + list);

            for (e_2 skuDetails : list) {
                com.android.billingclient.api.c_2 flowParams = com.android.billingclient.api.c_2.a()
                        .c(skuDetails)
                        .a();

                AppLog.logDebugTagged("iap_helper", "SKU: " + skuDetails.c());
                // The SKU is matched ignoring case. The first match launches the purchase flow;
                // with no match the screen closes.
                if (StringUtils.equalsIgnoreCase(skuDetails.c(), sku)) {
                    billingClient.c(getActivity(), flowParams);
                    return;
                }
            }

            Toasts.showToast("SKU not found");
            finish();
        } else {
            Toasts.showToast("Could not remove ads: " + result.b());
            finish();
        }
    }

    private void finishWithError(String error) {
        Toasts.showToast(error);
        finish();
    }

    private void queryProductDetails() {
        // Shows a toast but leaves the screen open.
        if (billingClient == null) {
            Toasts.showToast("Could not remove ads (missing client)");
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        f_2.a_2 params = f_2.c();

        // Specify whether you're looking for in-app or subscriptions.
        params.b(skuList).c("inapp");

        billingClient.g(
                params.a(),
                (result, list) -> onSkuDetailsResponse(result, list)
        );
    }

    @Override
    public void Z(d_2 result, List<h_2> purchases) {
        if (result.b() != 0) {
            AppLog.logDebugTagged("iap_helper", "Purchase result was not OK: " + result.b() + " - " + result.a());
            // 1 closes as a cancel; 7 shows the already-purchased dialog and keeps the screen
            // open; any other code closes with that code.
            if (1 == result.b()){
                finishWithError("Cancelled purchase");
            } else if (result.b() == 7) {
                BottomSheetLauncher.showDefault(AlreadyPurchasedDialog.class, G());
            } else {
                finishWithError("Error removing ads: " + result.b());
            }
        } else {
            AppLog.logDebugTagged("iap_helper", "Purchase was OK");
            for (h_2 p : purchases) {
                // Only the first product id of each purchase is compared against the SKU.
                if (StringUtils.equalsIgnoreCase(sku, p.d().get(0))) {
                    AppLog.logDebugTagged("iap_helper", "Purchase: " + p.d().get(0) + " " + p.e());

                    // Only an unacknowledged purchase is acknowledged and marked as removing ads;
                    // an already acknowledged one changes nothing here.
                    if (!p.e()) {
                        // Purchase not acknowledged
                        v2.a_2 acknowledgePurchaseParams =
                                v2.a_2.b()
                                        .b(p.b())
                                        .a();

                        billingClient.a(acknowledgePurchaseParams, new b_2() {
                            @Override
                            public void a(d_2 d) {
                                if (d.b() == 0) {
                                    AppLog.logDebugTagged("iap_helper", "Acknowledged!");
                                    Toasts.showToastLegacy("Ads removed", getActivity());
                                    IapHelper.markAdsRemoved();
                                    AdRefresher.refresh(getActivity());
                                } else {
                                    AppLog.logDebugTagged("iap_helper", "Failed to acknowledge!");
                                    Toasts.showToastText(getActivity(), "Ads failed to remove");
                                    // A failed acknowledgement clears the stored purchase state
                                    // before ads are refreshed.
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
        // Ends the billing connection, then clears the field so later calls see no client.
        if (billingClient != null) {
            billingClient.b();
        }
        billingClient = null;

        super.onDestroy();
    }
}
