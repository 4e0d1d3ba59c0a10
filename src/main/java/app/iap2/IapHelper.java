package app.iap2;

import android.content.Context;
import android.content.SharedPreferences;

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
