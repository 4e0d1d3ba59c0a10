package app.iap2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

import app.ads2.AdLoader;
import app.ads2.HashUtil;

import app.util.AccountPreferences;

public final class IapHelper {
   /**
    * Removes the single key that markAdsRemoved sets in the SyncIapHelper preferences.
    */
   public static void clearPurchases() {
      SharedPreferences.Editor editor = AccountPreferences.getGenericPreferencesFor("SyncIapHelper").edit();
      editor.remove(HashUtil.buildAndroidIdKey());
      // apply writes asynchronously, so an immediate read in another process may still see the old
      // value.
      editor.apply();
   }

   public static String getRemoveAdsSku() {
      return "remove_ads";
   }

   public static boolean isAdsRemoved(Context context) {
      return false;
   }

   /**
    * Whether a screen shows ads. Like the other ad gates (AdController, AdsInitializer,
    * BaseMaterialActivity), it reads isAdsRemoved's answer as "ads on".
    */
   public static boolean areAdsEnabled(Activity activity) {
      return isAdsRemoved(activity);
   }

   /**
    * The ad between album pages, only while ads are on. The interstitial SDK is not served here,
    * so the screen's own ad slot (ad_wrapper, when it has one) takes the ad through AdLoader.
    */
   public static void maybeShowInterstitial(Activity activity) {
      if (activity == null || !areAdsEnabled(activity)) {
         return;
      }
      if (activity instanceof BaseActivity) {
         new AdLoader().loadAds((BaseActivity) activity);
      }
   }

   public static void markAdsRemoved() {
      SharedPreferences.Editor editor = AccountPreferences.getGenericPreferencesFor("SyncIapHelper").edit();
      editor.putBoolean(HashUtil.buildAndroidIdKey(), true);
      editor.apply();
   }

   /**
    * Identical to clearPurchases.
    */
   public static void resetPurchases() {
      clearPurchases();
   }
}
