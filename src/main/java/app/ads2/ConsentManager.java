/*
 * Gathers user consent through Google's User Messaging Platform. The constructor checks
 * IapHelper.isAdsRemoved and, when the check passes, requests a consent info update. A successful
 * update with a form available loads the form, and a loaded form is shown when consent is REQUIRED
 * or debug is set. The listeners for update failure, load failure and dismissal are all empty, so
 * any failure just leaves no form shown. The ConsentInformation that requestConsentInfo obtains is
 * shared state, which loadConsentForm reads later.
 */
package app.ads2;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.iap2.IapHelper;

public class ConsentManager {
    /**
     * Stays null until requestConsentInfo runs, and the constructor skips that call when its gate
     * returns early.
     */
    private ConsentInformation consentInformation;
    /**
     * Holds the most recently loaded form, which is used only for the show call.
     */
    private ConsentForm consentForm;

    public ConsentManager(Activity activity, boolean debug) {
        // Only act if ads are enabled
        if (!IapHelper.isAdsRemoved(activity)) {
            return;
        }

        requestConsentInfo(activity, debug);
    }

    private void requestConsentInfo(final Activity activity, final boolean debug) {
        // Set tag for under age of consent. Here false means users are not under age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The update runs asynchronously, and its success listener reads the field assigned just
        // above, so that assignment has to come before this call.
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            loadConsentForm(activity, debug);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError i) {
                    }
                });
    }

    /**
     * Precondition: consentInformation must already be set, because the load-success listener
     * reads its consent status. On a manager whose constructor returned early, that field is still
     * null. Passing debug as true shows the form even when the status is not REQUIRED.
     */
    public void loadConsentForm(final Activity activity, final boolean debug) {
        UserMessagingPlatform.loadConsentForm(activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentF) {
                        consentForm = consentF;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED || debug) {
                            consentForm.show(activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError i) {
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError i) {
                    }
                }
        );
    }
}
