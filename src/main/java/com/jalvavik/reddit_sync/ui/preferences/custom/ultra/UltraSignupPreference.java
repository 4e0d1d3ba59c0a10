/*
 * Lets the user choose between monthly and yearly subscriptions and a lifetime one-off purchase,
 * then buys the choice through Play Billing. Loading results live in three SkuDetails fields and
 * an errorCode, which onBindViewHolder reads on every bind, so any later bind shows the latest
 * state. Buying takes two steps: the subscribe button only opens LookupIdSheet, and the billing
 * flow starts when a LookupResultEvent arrives on the event bus. Results come back to
 * onPurchasesUpdated, which sends lifetime purchases to a Firebase callable and turns failures
 * into a PurchaseCancelledEvent.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom.ultra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.eventbus.Bus;
import app.eventbus.Subscribe;
import app.events.LookupResultEvent;
import app.events.PurchaseCancelledEvent;
import app.billing.SkusLoadedEvent;
import app.util2.AppLog;
import app.iap.LookupIdSheet;
import app.iap.PurchaseRestoreSheet;
import bottomsheet.BottomSheetLauncher;
import app.ultra.BillingErrorMessages;
import app.ultra.UltraHelper;
import app.util.ActivityUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.functions.FirebaseFunctions;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.onboarding.PurchaseButton;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;
import com.jalvavik.reddit_sync.ui.views.ultra.UltraPurchaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Settings row offering monthly, yearly and lifetime Ultra purchases. Loading runs as one chain:
 * setupBillingClient connects, onBillingSetupFinished queries the subscriptions, that response
 * queries the lifetime SKU, and that response either posts SkusLoadedEvent or shows an
 * error.
 */
public class UltraSignupPreference extends Preference implements
        BillingClientStateListener, PurchasesUpdatedListener {

    private AppCompatTextView errorDescriptionView;
    private BaseTextView descriptionView;
    private BaseTextView infoView;
    private PurchaseButton subscribeButton;

    private UltraPurchaseView monthlyPurchaseView;
    /**
     * Set by onSubscriptionDetailsResponse when a returned SKU matches UltraHelper.getMonthlySku()
     * ignoring case. It stays null if the query fails or omits that SKU, which keeps the subscribe
     * button hidden.
     */
    private SkuDetails monthlyDetails;

    private UltraPurchaseView yearlyPurchaseView;
    /**
     * Filled the same way as monthlyDetails, from the yearly id.
     */
    private SkuDetails yearlyDetails;

    private UltraPurchaseView lifetimePurchaseView;
    /**
     * Filled by onInAppDetailsResponse from the "inapp" query, which is the last step of the
     * chain.
     */
    private SkuDetails lifetimeDetails;

    private BillingClient billingClient;

    /**
     * The bound row view, null until the first onBindViewHolder. Before then showError can only
     * record the code, and the next bind displays it.
     */
    private View itemView;

    /**
     * Null means no error. It is kept in a field so that showErrorState can apply it again on
     * every bind, not just when showError runs.
     */
    private Integer errorCode;

    public UltraSignupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey("ultra_signup_preference");
        setLayoutResource(R.layout.preference_ultra_signup);
        // The row itself takes no clicks; interaction goes through the purchase views and the
        // button inside the layout.
        setSelectable(false);

        // Paired with the unregister call in onDetached().
        Bus.getInstance().register(this);
    }

    /**
     * Checks monthly, then yearly, then lifetime, and returns the product of the first selected
     * view; that product was set in onBindViewHolder. With nothing selected it throws, so it must
     * only run once the user has picked an option.
     */
    private SkuDetails getSelectedDetails() {
        if (monthlyPurchaseView.getSelectedFlag()) {
            return monthlyPurchaseView.getProduct();

        } else if (yearlyPurchaseView.getSelectedFlag()) {
            return yearlyPurchaseView.getProduct();

        } else if (lifetimePurchaseView.getSelectedFlag()) {
            return lifetimePurchaseView.getProduct();

        } else {
            throw new RuntimeException("No SKU was selected");
        }
    }

    /**
     * Looks for the lifetime SKU, then tests all three fields together, since the two subscription
     * fields were filled by the previous step. For example, if the subscription response lacked
     * the yearly SKU, lifetime alone is found here and showError(1) follows. A response code other
     * than 0 (BillingResponseCode.OK) gives showError(0).
     */
    private void onInAppDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == 0) {
            if (skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    AppLog.logDebugTagged("iap_helper", "SKU: " + skuDetails.getSku());
                    AppLog.logDebugTagged("iap_helper", "Price: " + skuDetails.getPrice());
                    AppLog.logDebugTagged("iap_helper", "Description: " + skuDetails.getDescription());
                    AppLog.logDebugTagged("iap_helper", "Type: " + skuDetails.getType());
                    if (StringUtils.equalsIgnoreCase(skuDetails.getSku(), UltraHelper.getLifetimeSku())) {
                        lifetimeDetails = skuDetails;
                    }
                }

                // Partial results count as a failure: every option must have a product, or none is
                // offered.
                if (monthlyDetails != null && yearlyDetails != null && lifetimeDetails != null) {
                    Bus.getInstance().post(new SkusLoadedEvent());
                } else {
                    showError(1);
                }
            }
        } else {
            showError(0);
        }
    }

    /**
     * First response in the chain. It matches each returned SKU against the monthly and yearly
     * ids, ignoring case, and stores it. Only an OK result with a non-null list goes on to the
     * lifetime query; a non-OK code ends the chain with showError(0).
     */
    private void onSubscriptionDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == 0) {
            if (skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    AppLog.logDebugTagged("iap_helper", "SKU: " + skuDetails.getSku());
                    AppLog.logDebugTagged("iap_helper", "Price: " + skuDetails.getPrice());
                    AppLog.logDebugTagged("iap_helper", "Description: " + skuDetails.getDescription());
                    AppLog.logDebugTagged("iap_helper", "Type: " + skuDetails.getType());
                    if (StringUtils.equalsIgnoreCase(skuDetails.getSku(), UltraHelper.getMonthlySku())) {
                        monthlyDetails = skuDetails;
                    } else if (StringUtils.equalsIgnoreCase(skuDetails.getSku(), UltraHelper.getYearlySku())) {
                        yearlyDetails = skuDetails;
                    }
                }

                queryInAppDetails();
            }
        } else {
            showError(0);
        }
    }

    /**
     * Each of the three select handlers marks exactly one view selected and clears the other two.
     * This keeps a single choice for getSelectedDetails and updatePurchaseText to read back.
     */
    private void onMonthlySelected(View view) {
        yearlyPurchaseView.setSelected(false);
        monthlyPurchaseView.setSelected(true);
        lifetimePurchaseView.setSelected(false);
        updatePurchaseText();
    }

    private void onYearlySelected(View view) {
        yearlyPurchaseView.setSelected(true);
        monthlyPurchaseView.setSelected(false);
        lifetimePurchaseView.setSelected(false);
        updatePurchaseText();
    }

    private void onLifetimeSelected(View view) {
        yearlyPurchaseView.setSelected(false);
        monthlyPurchaseView.setSelected(false);
        lifetimePurchaseView.setSelected(true);
        updatePurchaseText();
    }

    /**
     * Lifetime is queried on its own because one SkuDetailsParams carries a single product type,
     * and lifetime is an "inapp" product, not "subs".
     */
    private void queryInAppDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(UltraHelper.getLifetimeSku());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> onInAppDetailsResponse(billingResult, skuDetailsList));
    }

    /**
     * Both subscription ids go in one "subs" request, and the async result is routed through the
     * lambda to onSubscriptionDetailsResponse.
     */
    private void querySubscriptionDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(UltraHelper.getMonthlySku());
        skuList.add(UltraHelper.getYearlySku());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("subs");
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> onSubscriptionDetailsResponse(billingResult, skuDetailsList));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        itemView = holder.itemView;
        // Only the row container is disabled; setEnabled does not propagate to child views, so the
        // purchase views and the button stay clickable.
        itemView.setEnabled(false);
        descriptionView = (BaseTextView) holder.itemView.findViewById(R.id.ultra_description);
        infoView = (BaseTextView) holder.itemView.findViewById(R.id.ultra_info);
        subscribeButton = (PurchaseButton) holder.itemView.findViewById(R.id.ultra_subscribe);
        errorDescriptionView = (AppCompatTextView) holder.itemView.findViewById(R.id.ultra_error_description);
        monthlyPurchaseView = (UltraPurchaseView) holder.itemView.findViewById(R.id.ultra_purchase_monthly);
        yearlyPurchaseView = (UltraPurchaseView) holder.itemView.findViewById(R.id.ultra_purchase_yearly);
        lifetimePurchaseView = (UltraPurchaseView) holder.itemView.findViewById(R.id.ultra_purchase_lifetime);

        descriptionView.refreshTextColor();
        infoView.refreshTextColor();
        subscribeButton.applyTheme();
        monthlyPurchaseView.applyTheme();
        yearlyPurchaseView.applyTheme();
        lifetimePurchaseView.applyTheme();

        monthlyPurchaseView.setProduct(monthlyDetails);
        monthlyPurchaseView.setDuration("Per month");
        monthlyPurchaseView.setDescription("Billed monthly");
        yearlyPurchaseView.setProduct(yearlyDetails);
        yearlyPurchaseView.setDuration("Per year");
        yearlyPurchaseView.setDescription("Billed yearly");
        lifetimePurchaseView.setProduct(lifetimeDetails);
        lifetimePurchaseView.setDuration("Lifetime");
        lifetimePurchaseView.setDescription("One off");

        // Shows the subscription or one-time wording for the selected option. With no option
        // selected, both texts are left as they were.
        updatePurchaseText();

        monthlyPurchaseView.setOnClickListener(clicked -> onMonthlySelected(clicked));
        yearlyPurchaseView.setOnClickListener(clicked -> onYearlySelected(clicked));
        lifetimePurchaseView.setOnClickListener(clicked -> onLifetimeSelected(clicked));

        infoView.setVisibility(hasAllSkuDetails() ? View.VISIBLE : View.GONE);
        subscribeButton.setVisibility(hasAllSkuDetails() ? View.VISIBLE : View.GONE);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No purchase starts here. The billing flow is launched only in onFcmLookuupIdSet,
                // when a LookupResultEvent arrives on the bus.
                BottomSheetLauncher.showDefault(LookupIdSheet.class, ActivityUtils.getFragmentManager(subscribeButton.getContext()));
            }
        });

        // Reapplies an error that was recorded before this view existed or before a rebind.
        showErrorState();
    }

    @Override
    public void onDetached() {
        if (billingClient != null) {
            billingClient.endConnection();
            AppLog.logDebugTagged("iap_helper", "Billing client disconnected after detach");
        }

        billingClient = null;
        Bus.getInstance().unregister(this);

        super.onDetached();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        AppLog.logDebugTagged("iap_helper", "Purchase updated: " + purchases);
        AppLog.logDebugTagged("iap_helper", "Purchase code: " + billingResult.getResponseCode());
        AppLog.logDebugTagged("iap_helper", "Purchase message: " + billingResult.getDebugMessage());


        if (billingResult.getResponseCode() == 0) {
            // If lifetime was selected and was made successfully
            if (lifetimePurchaseView.getSelectedFlag()) {
                AppLog.logDebugTagged("iap_helper", "Setting up lifetime: " + billingResult.getDebugMessage());
                for (Purchase purchase : purchases) {
                    // Only the first SKU in each purchase is compared, ignoring case.
                    if (StringUtils.equalsIgnoreCase((CharSequence) purchase.getSkus().get(0), UltraHelper.getLifetimeSku())) {
                        // The callable receives the app's package name, the purchase token and the
                        // SKU id.
                        Map<String, Object> functionParameters = new HashMap<>();
                        functionParameters.put("package_name", "com.jalvavik.reddit_sync");
                        functionParameters.put("purchase_token", purchase.getPurchaseToken());
                        functionParameters.put("sku_id", (String) purchase.getSkus().get(0));

                        FirebaseFunctions.getInstance().getHttpsCallable("setupLifetimeCallable").call(functionParameters);
                    }
                }
            }
        }

        if (billingResult.getResponseCode() != 0) {
            AppLog.logDebugTagged("iap_helper", "Purchase result was not OK: " + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());
            // Code 7 is BillingResponseCode.ITEM_ALREADY_OWNED, so besides the cancel event the
            // user is offered the restore sheet instead of a new purchase.
            if (billingResult.getResponseCode() == 7) {
                Bus.getInstance().post(new PurchaseCancelledEvent());

                try {
                    BottomSheetLauncher.showDefault(PurchaseRestoreSheet.class, ActivityUtils.getFragmentManager(itemView.getContext()));
                } catch (Exception e) {
                    // Failure to open the sheet is only logged; the cancel event has already been
                    // posted.
                    AppLog.logDebugTagged("iap_helper", "Could not restore purchases automatically");
                }
            } else {
                Bus.getInstance().post(new PurchaseCancelledEvent());
            }
        }
    }

    /**
     * Monthly and yearly share the recurring wording, and lifetime gets the one-time wording. With
     * no view selected, neither branch runs.
     */
    private void updatePurchaseText() {
        if (monthlyPurchaseView.getSelectedFlag() || yearlyPurchaseView.getSelectedFlag()) {
            infoView.setText("Recurring billing \u2022 Cancel anytime");
            subscribeButton.setText("Subscribe to Ultra");
        } else if (lifetimePurchaseView.getSelectedFlag()) {
            infoView.setText("One time payment \u2022 No subscription");
            subscribeButton.setText("Purchase Ultra");
        }
    }

    /**
     * Must run before any query or purchase. billingClient is null until this runs, and null again
     * after onDetached(). This preference acts as both the purchases listener and the setup listener.
     */
    public void setupBillingClient() {
        AppLog.logDebugTagged("iap_helper", "Setting up billing client");
        // enablePendingPurchases must be called before build, or the billing library's builder
        // throws.
        billingClient = BillingClient.newBuilder(getContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(this);
    }

    // Launches the billing flow for the selected SKU once the lookup id is known
    @Subscribe
    public void onFcmLookuupIdSet(LookupResultEvent event) {
        // Throws if no option is selected, and needs a connected billingClient. The event's
        // lookupId is attached to the flow as its account id, and the outcome arrives in
        // onPurchasesUpdated.
        SkuDetails skuDetails = getSelectedDetails();
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(event.lookupId)
                .build();

        billingClient.launchBillingFlow(ActivityUtils.getActivity(getContext()), flowParams);
    }

    /**
     * Same condition that decides whether SkusLoadedEvent is posted.
     */
    private boolean hasAllSkuDetails() {
        return monthlyDetails != null && yearlyDetails != null && lifetimeDetails != null;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        querySubscriptionDetails();
    }

    @Override
    public void onBillingServiceDisconnected() {
        AppLog.logDebugTagged("iap_helper", "Billing client disconnected");
    }

    /**
     * Records the code first so that a later bind can show it. If the row is already bound, it
     * posts showErrorState to the view so that the view changes run on the UI thread.
     */
    private void showError(int errorCode) {
        AppLog.logDebugTagged("iap_helper", "Error: " + errorCode);
        this.errorCode = errorCode;
        if (itemView != null) {
            itemView.post(() -> showErrorState());
        }
    }

    /**
     * Switches all three purchase views to their error look and shows the message
     * BillingErrorMessages gives for the code. With no error recorded, a normal bind is left
     * untouched.
     */
    private void showErrorState() {
        if (errorCode != null) {
            monthlyPurchaseView.showError();
            yearlyPurchaseView.showError();
            lifetimePurchaseView.showError();
            errorDescriptionView.setVisibility(View.VISIBLE);
            errorDescriptionView.setText(BillingErrorMessages.getErrorMessage(errorCode));
        }
    }
}
