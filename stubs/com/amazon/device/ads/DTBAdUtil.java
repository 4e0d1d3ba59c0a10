// Stand-in for the Amazon Publisher Services SDK's DTBAdUtil (the Amazon ads SDK is not served here):
// builds the extras that hand an Amazon banner slot to the AdMob custom event. The stand-in AdMob
// view loads nothing, so these extras are only carried along.
package com.amazon.device.ads;

import android.os.Bundle;

public final class DTBAdUtil {
   private DTBAdUtil() {
   }

   public static Bundle createAdMobBannerRequestBundle(String slotUuid, int width, int height) {
      Bundle bundle = new Bundle();
      bundle.putString("amazon_custom_event_slot_uuid", slotUuid);
      bundle.putInt("amazon_custom_event_width", width);
      bundle.putInt("amazon_custom_event_height", height);
      return bundle;
   }
}
