// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served here): the callbacks an
// AdView reports to. No ad ever loads here, so only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
   public void onAdLoaded() {
   }

   public void onAdFailedToLoad(LoadAdError error) {
   }
}
