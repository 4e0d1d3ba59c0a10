// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served here): SDK start-up.
// There are no mediation adapters here; initialisation completes at once on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
   private MobileAds() {
   }

   public static void initialize(Context context, OnInitializationCompleteListener listener) {
      final InitializationStatus status = new InitializationStatus() {
         @Override
         public String toString() {
            return "InitializationStatus{adapters={}}";
         }
      };
      if (listener != null) {
         new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
      }
   }
}
