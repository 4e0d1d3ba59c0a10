/*
 * Represents one in-app purchase by its SKU and maps that SKU, compared case-insensitively, to the
 * bottom sheet, label and icon shown for it. The three lookups check the same three known SKUs and
 * fall back to an unknown-item result for anything else, a null SKU included. Equality and hashing
 * rest on the SKU alone.
 */
package app.iap2;

import app.promo.AdsRemovedSheet;
import app.promo.BaconSheet;
import app.promo.PizzaSheet;
import app.promo.UnknownSheet;

import com.jalvavik.reddit_sync.R;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import bottomsheet.BaseBottomSheetFragment;

import app.util2.AppLog;

public class SyncPurchase {
   /**
    * Only set through setAuthenticated and reported in toString here.
    */
   boolean authenticated;
   String purchaseToken;
   String sku;
   boolean restored;

   public SyncPurchase(String sku, String purchaseToken, boolean restored) {
      this.sku = sku;
      this.purchaseToken = purchaseToken;
      this.restored = restored;
      AppLog.logDebugTagged("iap_helper", "Created new purchase: " + this.sku);
   }

   public Class<? extends BaseBottomSheetFragment> getFeatureClass() {
      if(StringUtils.equalsIgnoreCase("theme_bacon", this.sku)) {
         return BaconSheet.class;
      } else if(StringUtils.equalsIgnoreCase("theme_pizza", this.sku)) {
         return PizzaSheet.class;
      } else {
         // equalsIgnoreCase is null-safe, so a null SKU reaches UnknownSheet, while REMOVE_ADS
         // matches just like remove_ads.
         return StringUtils.equalsIgnoreCase("remove_ads", this.sku)?AdsRemovedSheet.class:UnknownSheet.class;
      }
   }

   public String getDisplayName() {
      if(StringUtils.equalsIgnoreCase("theme_bacon", this.sku)) {
         return "Bacon theme";
      } else if(StringUtils.equalsIgnoreCase("theme_pizza", this.sku)) {
         return "Pizza theme";
      } else {
         // An unmatched SKU such as gold yields "gold (unknown)"; a null SKU yields "null
         // (unknown)".
         return StringUtils.equalsIgnoreCase("remove_ads", this.sku)?"Ads removed":this.sku + " (unknown)";
      }
   }

   public int getIconResId() {
      if(StringUtils.equalsIgnoreCase("theme_bacon", this.sku)) {
         return R.drawable.outline_pig;
      } else if(StringUtils.equalsIgnoreCase("theme_pizza", this.sku)) {
         return R.drawable.outline_pizza;
      } else {
         return StringUtils.equalsIgnoreCase("remove_ads", this.sku)?R.drawable.outline_thumb_up_24:R.drawable.outline_help_center_24;
      }
   }

   // Purchases are equal when their SKUs match
   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         SyncPurchase other = (SyncPurchase)o;
         // Unlike the lookups this is case-sensitive, so remove_ads and REMOVE_ADS are unequal yet
         // map to the same sheet; token and flags are ignored.
         return Objects.equals(this.sku, other.sku);
      } else {
         return false;
      }
   }

   public String getPurchaseToken() {
      return this.purchaseToken;
   }

   public String getSku() {
      return this.sku;
   }

   public void setAuthenticated(boolean authenticated) {
      this.authenticated = authenticated;
   }

   @Override
   public int hashCode() {
      // Hashes the SKU alone to stay consistent with equals.
      return Objects.hash(this.sku);
   }

   @Override
   public String toString() {
      return "SyncPurchase{sku='" + this.sku + '\'' + ", authenticated='" + this.authenticated + '\'' + ", purchaseToken='" + this.purchaseToken + '\'' + '}';
   }
}
