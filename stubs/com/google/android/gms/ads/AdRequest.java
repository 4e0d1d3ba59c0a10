// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here): the targeting
// and mediation extras of one ad request. It is only carried to AdView.loadAd, which loads nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
   public static final int ERROR_CODE_INTERNAL_ERROR = 0;
   public static final int ERROR_CODE_NO_FILL = 3;

   private final Map<Class<?>, Bundle> customEventExtras;

   private AdRequest(Builder builder) {
      this.customEventExtras = Collections.unmodifiableMap(new HashMap<>(builder.customEventExtras));
   }

   public Bundle getCustomEventExtrasBundle(Class<?> adapterClass) {
      return customEventExtras.get(adapterClass);
   }

   public static final class Builder {
      private final Map<Class<?>, Bundle> customEventExtras = new HashMap<>();

      public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle customEventExtras) {
         this.customEventExtras.put(adapterClass, customEventExtras);
         return this;
      }

      public AdRequest build() {
         return new AdRequest(this);
      }
   }
}
