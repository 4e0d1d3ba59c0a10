/*
 * Displays the user's subscription state as a settings row and opens the manage-subscription
 * screen from its button. loadSubscriptionInfo calls a Firebase callable function with the stored
 * purchase token. Its success and failure callbacks store the outcome in subscriptionInfo or
 * errorState and post a SubscriptionChangedEvent on the bus. onBindViewHolder combines
 * UltraHelper's flags with those two fields to fill the description, expiry and status views, so
 * the views reflect the fields only as of the latest bind.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom.ultra;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingRestoreButton;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;
import com.jalvavik.reddit_sync.ui.views.ultra.UltraPurchasedView;

import app.ui.common.Toasts;

import app.eventbus.Bus;

import java.util.HashMap;

import org.apache.commons.lang3.ObjectUtils;

import events.SubscriptionChangedEvent;
import app.util2.AppLog;
import app.ultra.UltraHelper;

public class UltraManagePreference extends Preference {

    /**
     * Raw map from the response's "message" entry. Only the "cancelled" and "lifetime" booleans
     * and the "expires" long are read. A missing boolean key throws a NullPointerException when it
     * is unboxed.
     */
    HashMap subscriptionInfo;
    /**
     * Stays null until a failure, then holds 3; nothing here ever sets it back to null.
     */
    private Integer errorState;

    OnboardingRestoreButton subscribeButton;
    BaseTextView descriptionView;
    LinearLayoutCompat optionsLayout;
    UltraPurchasedView expiryView, statusView;

    View rootView;

    public UltraManagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey("ultra_manage_preference");
        setLayoutResource(R.layout.preference_ultra_manage);
        setSelectable(false);
    }

    private void onSubscriptionLoaded(HttpsCallableResult result) {
        // If the response data is not a HashMap, nothing is stored and no event is posted.
        if (result.getData() instanceof HashMap) {
            AppLog.logDebugTagged("iap_helper", "Loaded subscription information...");
            HashMap hashMap = (HashMap) result.getData();

            // The status must equal the Integer 200 by equals; any other value, including a
            // missing status, sets the error state.
            if (ObjectUtils.equals(200, hashMap.get("status"))) {
                subscriptionInfo = (HashMap) hashMap.get("message");
                // A null message leaves subscriptionInfo null, and the event is still posted
                // below.
                if (subscriptionInfo != null) {
                    boolean purchaseCancelled = (boolean) subscriptionInfo.get("cancelled");
                    boolean isLifetime = (boolean) subscriptionInfo.get("lifetime");
                    // A cancelled lifetime purchase shows a toast, clears the stored state and
                    // returns early, so no event is posted on this path.
                    if (purchaseCancelled && isLifetime) {
                        Toasts.showToast("Purchase was cancelled");

                        // No longer valid, clear Ultra state
                        UltraHelper.clearUltraState();
                        return;
                    }
                }
            } else {
                // Something went wrong
                errorState = 3;
            }

            // Fire off the subscription changed event
            Bus.getInstance().post(new SubscriptionChangedEvent());
        }
    }

    /**
     * Every failure is handled the same way: the exception is not inspected, the error state is
     * set and the same event is posted.
     */
    private void onSubscriptionError(Exception e) {
        // Set the error state
        errorState = 3;

        // Fire off the subscription changed event
        Bus.getInstance().post(new SubscriptionChangedEvent());
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Disable the view
        holder.itemView.setEnabled(false);

        rootView = holder.itemView;

        subscribeButton = holder.itemView.findViewById(R.id.ultra_subscribe);
        descriptionView = holder.itemView.findViewById(R.id.ultra_description);
        optionsLayout = holder.itemView.findViewById(R.id.ultra_options);
        expiryView = holder.itemView.findViewById(R.id.ultra_purchase_expiry);
        statusView = holder.itemView.findViewById(R.id.ultra_purchase_status);

        // Theme and text colors are re-applied on each bind.
        descriptionView.refreshTextColor();
        subscribeButton.applyTheme();
        expiryView.applyTheme();
        statusView.applyTheme();

        subscribeButton.setOnClickListener(this::onSubscribeClick);

        // The lifetime check comes before the backer check, and both hide the options and the
        // subscribe button; only the remaining case shows the plan name.
        if (UltraHelper.isLifetime()) {
            descriptionView.setText("You are are a lifetime member of Sync Ultra.");
            optionsLayout.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
        } else if (UltraHelper.isBacker()) {
            descriptionView.setText("Thanks for being a backer of Sync!");
            optionsLayout.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
        } else {
            descriptionView.setText("You are currently subscribed to " + UltraHelper.getPlanName() + ".");

            // Example: cancelled false, lifetime false gives "Next payment on" plus "Auto renewal
            // / Active"; cancelled true gives "Active until" plus "No renewal / Cancelled". If
            // lifetime is true here, both views keep their layout contents.
            if (subscriptionInfo != null) {
                boolean purchaseCancelled = (boolean) subscriptionInfo.get("cancelled");
                boolean isLifetime = (boolean) subscriptionInfo.get("lifetime");
                if (!isLifetime) {
                    if (purchaseCancelled) {
                        expiryView.showPrice("Active until");
                    } else {
                        expiryView.showPrice("Next payment on");
                    }
                    // "expires" must be a Long of epoch milliseconds; it is formatted as the full
                    // month name, a two-digit day and a four-digit year.
                    CharSequence tdf = DateFormat.format("MMMM dd, yyyy", (long) subscriptionInfo.get("expires"));
                    expiryView.setDescription(tdf);
                    expiryView.setIcon(R.drawable.calendar_clock_outline);

                    if (purchaseCancelled) {
                        statusView.setIcon(R.drawable.outline_remove_circle_outline_24);
                        statusView.showPrice("No renewal");
                        statusView.setDescription("Cancelled");
                    } else {
                        statusView.setIcon(R.drawable.outline_check_circle_24);
                        statusView.showPrice("Auto renewal");
                        statusView.setDescription("Active");
                    }
                }
            }

            // Checked after the data fill, so both views show an error even when subscriptionInfo
            // was also filled.
            if (errorState != null) {
                expiryView.showError();
                statusView.showError();
            }
        }
    }

    /**
     * Must be called explicitly and runs asynchronously; the registered listeners hold a reference
     * to this preference until the task completes.
     */
    public void loadSubscriptionInfo() {
        AppLog.logDebugTagged("iap_helper", "Loading subscription information");
        FirebaseFunctions mFunctions = FirebaseFunctions.getInstance();
        HashMap<String, String> data = new HashMap<>();
        // The stored token is sent under the "purchase_token" key.
        data.put("purchase_token", UltraHelper.getStoredToken());
        Task<HttpsCallableResult> task = mFunctions.getHttpsCallable("getSubscriptionInformationCallable").call(data);
        // Listeners added without an executor run on the main thread.
        task.addOnSuccessListener(this::onSubscriptionLoaded);
        task.addOnFailureListener(this::onSubscriptionError);
    }

    private void onSubscribeClick(View view) {
        getContext().startActivity(UltraHelper.getManageSubscriptionIntent());
    }
}
