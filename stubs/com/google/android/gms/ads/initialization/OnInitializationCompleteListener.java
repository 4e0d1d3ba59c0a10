// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (play-services-ads is not served
// here): called once MobileAds.initialize has finished.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
   void onInitializationComplete(InitializationStatus status);
}
