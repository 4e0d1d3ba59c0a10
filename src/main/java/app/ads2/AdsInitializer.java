/*
 * Starts the Google Mobile Ads SDK and, once the SDK reports completion, registers the Amazon APS
 * SDK and notifies the caller. initAds is the gated entry point, while initMobileAds starts the
 * SDK directly. onInitComplete runs from the SDK's completion callback.
 */
package app.ads2;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.jalvavik.reddit_sync.RedditApplication;

import app.iap2.IapHelper;
import app.util2.AppLog;

public class AdsInitializer {
    /**
     * Set to true on completion whether or not a callback was given. Nothing in this class resets
     * it.
     */
    public static boolean initialized;

    private static void onInitComplete(AdInitCallback adInitCallback, final Context context, InitializationStatus initializationStatus) {
        AppLog.logDebugTagged(AdLoader.TAG, "Admob init complete: " + initializationStatus);
        initialized = true;

        // Amazon registration happens only when a callback is supplied. With null, only the
        // initialized flag changes.
        if (adInitCallback != null) {
            AdRegistration.getInstance("APS_APP_KEY", context);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.ADMOB));
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

            adInitCallback.onComplete();
        }
    }

    public static void initAds(Context applicationContext, AdInitCallback adInitCallback) {
        AppLog.logDebugTagged("iap_helper", "Loading Applovin");

        // This gate reads the application-wide context, not the applicationContext argument.
        if (IapHelper.isAdsRemoved(RedditApplication.getAppContext())) {
            AppLog.logDebugTagged(AdLoader.TAG, "Setting up ads");
            initMobileAds(applicationContext, adInitCallback);
        }
    }

    public static void initMobileAds(final Context applicationContext, final AdInitCallback adInitCallback) {
        MobileAds.initialize(applicationContext, status -> onInitComplete(adInitCallback, applicationContext, status));
    }
}
