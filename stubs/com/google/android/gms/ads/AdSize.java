// Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served here): a banner's size in
// dp. The anchored adaptive size follows the SDK's documented rule: about 15% of the width, at
// least 50 dp, at most 90 dp and at most 15% of the screen height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
   public static final AdSize BANNER = new AdSize(320, 50);
   public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

   private final int width;
   private final int height;

   public AdSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
      int maxHeight = Math.min(90, Math.max(50, Math.round(screenHeightDp * 0.15f)));
      int height = Math.round(width * 0.15f);
      height = Math.max(50, Math.min(maxHeight, height));
      return new AdSize(width, height);
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public int getWidthInPixels(Context context) {
      return Math.round(width * context.getResources().getDisplayMetrics().density);
   }

   public int getHeightInPixels(Context context) {
      return Math.round(height * context.getResources().getDisplayMetrics().density);
   }

   @Override
   public String toString() {
      return width + "x" + height + "_as";
   }
}
