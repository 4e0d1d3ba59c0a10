// Stand-in for the Amazon Publisher Services SDK's AdRegistration (the Amazon ads SDK is not served
// here): registers the app key and the bidding settings. No Amazon bid is ever requested here, so
// it only keeps what it is given.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
   private static AdRegistration instance;
   private static DTBAdNetworkInfo adNetworkInfo;
   private static String[] mraidSupportedVersions = new String[0];
   private static MRAIDPolicy mraidPolicy = MRAIDPolicy.AUTO_DETECT;

   private final String appKey;
   private final Context context;

   private AdRegistration(String appKey, Context context) {
      this.appKey = appKey;
      this.context = context.getApplicationContext();
   }

   public static synchronized AdRegistration getInstance(String appKey, Context context) {
      if (instance == null || !instance.appKey.equals(appKey)) {
         instance = new AdRegistration(appKey, context);
      }
      return instance;
   }

   public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
      adNetworkInfo = info;
   }

   public static void setMRAIDSupportedVersions(String[] versions) {
      mraidSupportedVersions = versions == null ? new String[0] : versions.clone();
   }

   public static void setMRAIDPolicy(MRAIDPolicy policy) {
      mraidPolicy = policy;
   }
}
