package app.ultra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalvavik.reddit_sync.RedditApplication;

import org.apache.commons.lang3.StringUtils;

import app.ads2.HashUtil;
import app.util.AccountPreferences;

/**
 * The Sync Ultra (paid tier) state of this install. A purchase is held as its token and SKU in the
 * "UltraHelper" preferences, under the keys HashUtil derives from the device id. Nothing is granted
 * by default: with no stored token and a known Ultra SKU the user is not Ultra.
 */
public final class UltraHelper {
   private static final String MONTHLY_SKU = "sync_ultra_monthly";
   private static final String YEARLY_SKU = "sync_ultra_yearly";
   private static final String LIFETIME_SKU = "sync_ultra_lifetime";
   private static final String BACKER_SKU = "sync_ultra_backer";

   private UltraHelper() {
   }

   private static SharedPreferences getPreferences() {
      return AccountPreferences.getGenericPreferencesFor(UltraHelper.class.getSimpleName());
   }

   public static String getMonthlySku() {
      return MONTHLY_SKU;
   }

   public static String getYearlySku() {
      return YEARLY_SKU;
   }

   public static String getLifetimeSku() {
      return LIFETIME_SKU;
   }

   public static String getBackerSku() {
      return BACKER_SKU;
   }

   /**
    * The purchase token recorded for this install, or null when there is none.
    */
   public static String getStoredToken() {
      return getPreferences().getString(HashUtil.buildPurchaseTokenKey(), null);
   }

   /**
    * The SKU recorded with the purchase token, or null when there is none.
    */
   public static String getStoredSku() {
      return getPreferences().getString(HashUtil.buildUltraSkuAndroidKey(), null);
   }

   private static boolean isKnownSku(String sku) {
      return StringUtils.equalsAnyIgnoreCase(sku, MONTHLY_SKU, YEARLY_SKU, LIFETIME_SKU, BACKER_SKU);
   }

   /**
    * True only when a purchase token and an Ultra SKU have been recorded.
    */
   public static boolean isUltra() {
      return StringUtils.isNotEmpty(getStoredToken()) && isKnownSku(getStoredSku());
   }

   public static boolean isLifetime() {
      return isUltra() && StringUtils.equalsIgnoreCase(getStoredSku(), LIFETIME_SKU);
   }

   public static boolean isBacker() {
      return isUltra() && StringUtils.equalsIgnoreCase(getStoredSku(), BACKER_SKU);
   }

   /**
    * The name of the recorded plan for display ("monthly", "yearly", "lifetime", "backer"), or
    * "no plan" when nothing is recorded.
    */
   public static String getPlanName() {
      String sku = getStoredSku();

      if (!isUltra()) {
         return "no plan";
      } else if (StringUtils.equalsIgnoreCase(sku, MONTHLY_SKU)) {
         return "the monthly plan";
      } else if (StringUtils.equalsIgnoreCase(sku, YEARLY_SKU)) {
         return "the yearly plan";
      } else if (StringUtils.equalsIgnoreCase(sku, LIFETIME_SKU)) {
         return "the lifetime plan";
      } else {
         return "the backer plan";
      }
   }

   /**
    * Records a purchase that the server has confirmed (its SKU and token).
    */
   public static void savePurchase(String sku, String purchaseToken) {
      getPreferences().edit()
            .putString(HashUtil.buildUltraSkuAndroidKey(), sku)
            .putString(HashUtil.buildPurchaseTokenKey(), purchaseToken)
            .apply();
   }

   /**
    * Forgets the recorded purchase, so the user is no longer Ultra.
    */
   public static void clearUltraState() {
      getPreferences().edit()
            .remove(HashUtil.buildUltraSkuAndroidKey())
            .remove(HashUtil.buildPurchaseTokenKey())
            .apply();
   }

   /**
    * Opens the store's subscription list.
    */
   public static Intent getSubscriptionsIntent() {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return intent;
   }

   /**
    * Opens the store's page for managing the recorded subscription of this app.
    */
   public static Intent getManageSubscriptionIntent() {
      Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions").buildUpon()
            .appendQueryParameter("package", RedditApplication.getAppContext().getPackageName())
            .appendQueryParameter("sku", StringUtils.defaultString(getStoredSku(), MONTHLY_SKU))
            .build();
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return intent;
   }
}
