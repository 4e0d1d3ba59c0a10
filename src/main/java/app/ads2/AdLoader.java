/*
 * Fills an AdWrapper with a banner by walking a fallback chain. The chain tries an AdMob request
 * that carries Amazon APS extras, then a primary AdMob unit, then a secondary one, and last a
 * WebView page. Each later step starts from the previous step's onAdFailedToLoad callback, so a
 * chain has one request in flight at a time and a success ends it. Every step first returns if the
 * activity is finishing. It then calls wrapper.destroyAds() before adding its own view. Banner
 * sizes come from getAdSize, which works from the screen width in dp.
 */
package app.ads2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.device.ads.DTBAdUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.AdWrapper;

import app.util.DensityUtils;
import app.util.NoOpLogger;

import app.util2.AppLog;

public class AdLoader {
    public static final String TAG = "a";

    /**
     * Converts the display width from pixels to dp and truncates the result. For example, 1080 px
     * at density 2.625 gives 1080 / 2.625 = 411.4, so adWidth is 411.
     */
    private AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Second step of the chain, reached when the Amazon-backed request fails. If this step fails
     * too, it hands the same activity and wrapper to loadSecondaryAdmob.
     */
    void loadPrimaryAdmob(final BaseActivity activity, final AdWrapper wrapper) {
        AppLog.logDebugTagged(TAG, "Loading Admob");

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Clears what the previous step left in the wrapper before a new AdView with the same id
        // is added.
        wrapper.destroyAds();

        final AdRequest ar = new AdRequest.Builder().build();

        //Create an ad.
        final AdView adView = new AdView(activity);
        adView.setId(R.id.admob_ad);
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.setAdUnitId("ADMOB_BANNER_UNIT_ID_PRIMARY");
        adView.setAdSize(getAdSize(activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (activity == null) {
                    return;
                }

                NoOpLogger.log("AdStats", "Admob", "Loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                // A failure moves on to the next step and never retries this unit.
                loadSecondaryAdmob(activity, wrapper);
            }
        });

        wrapper.addView(adView);

        //Start loading the ad in the background.
        adView.loadAd(ar);
    }

    /**
     * Third step, with the same setup as loadPrimaryAdmob but using the secondary unit id. Its
     * failure logs the error and falls through to the web page.
     */
    void loadSecondaryAdmob(final BaseActivity activity, final AdWrapper wrapper) {
        AppLog.logDebugTagged(TAG, "Loading Admob");

        if (activity == null || activity.isFinishing()) {
            return;
        }

        wrapper.destroyAds();

        final AdRequest ar = new AdRequest.Builder().build();

        //Create an ad.
        final AdView adView = new AdView(activity);
        adView.setId(R.id.admob_ad);
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.setAdUnitId("ADMOB_BANNER_UNIT_ID_SECONDARY");
        adView.setAdSize(getAdSize(activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (activity == null) {
                    return;
                }

                NoOpLogger.log("AdStats", "Admob", "Loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                AppLog.logDebugTagged(TAG, "Failed to load admob: " + i);
                loadCustomWebAd(activity, wrapper);
            }
        });

        wrapper.addView(adView);

        //Start loading the ad in the background.
        adView.loadAd(ar);
    }

    /**
     * Entry point of the chain. It returns without loading when the activity is null, when the
     * activity has no ad_wrapper view, or when the wrapper already reports an ad, so repeated
     * calls don't stack requests. Otherwise it starts the chain at loadAmazonAdmob.
     */
    public void loadAds(BaseActivity activity) {
        if (activity == null) {
            return;
        }

        if (activity.findViewById(R.id.ad_wrapper) == null) {
            return;
        }

        final AdWrapper wrapper = activity.findViewById(R.id.ad_wrapper);

        if (wrapper.hasAd()) {
            AppLog.logDebugTagged(TAG, "Ads already loaded, skipping subsequent load.");
            return;
        }

        loadAmazonAdmob(activity, wrapper);
    }

    /**
     * Last step, with no further fallback. It loads a page into a WebView that spans the wrapper's
     * width and is 50 dp tall. JavaScript and DOM storage are on and the cache is off, so each
     * load fetches the page from the network.
     */
    void loadCustomWebAd(final BaseActivity a, final AdWrapper wrapper) {
        AppLog.logDebugTagged(TAG, "Loading custom");

        if (a == null || a.isFinishing()) {
            return;
        }

        wrapper.destroyAds();

        final WebView webView = new WebView(a);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        wrapper.addView(webView);

        // The 50 dp height matches the 320 by 50 slot that loadAmazonAdmob requests from Amazon.
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(50)));

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarSize(0);
        webView.getSettings().setDisplayZoomControls(false);

        webView.loadUrl("http://203.0.113.10/");
    }

    /**
     * First step. The Amazon banner slot bundle, sized 320 by 50, is attached as custom-event
     * extras keyed to APSAdMobCustomBannerEvent, so the AdMob request carries that slot to the
     * adapter. On failure the chain moves to loadPrimaryAdmob. Unlike the two later AdMob steps,
     * this one sets no transparent background.
     */
    void loadAmazonAdmob(final BaseActivity activity, final AdWrapper wrapper) {
        AppLog.logDebugTagged(TAG, "Loading Admob");

        if (activity == null || activity.isFinishing()) {
            return;
        }

        wrapper.destroyAds();

        // Attach the Amazon banner slot to the AdMob request
        final Bundle amazonAd = DTBAdUtil.createAdMobBannerRequestBundle("APS_BANNER_SLOT_UUID", 320, 50);

        final AdRequest ar = new AdRequest.Builder()
                .addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, amazonAd)
                .build();

        //Create an ad.
        final AdView adView = new AdView(activity);
        adView.setId(R.id.admob_ad);
        adView.setAdUnitId("ADMOB_BANNER_UNIT_ID_AMAZON");
        adView.setAdSize(getAdSize(activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                AppLog.logDebugTagged(TAG, "Failed to load admob: " + i);
                AppLog.logDebugTagged(TAG, "Admob failed");
                loadPrimaryAdmob(activity, wrapper);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (activity == null) {
                    return;
                }

                AppLog.logDebugTagged(TAG, "Admob loaded");
            }
        });

        wrapper.addView(adView);

        //Start loading the ad in the background.
        adView.loadAd(ar);
    }
}
