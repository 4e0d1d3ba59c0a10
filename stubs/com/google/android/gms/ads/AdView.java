// Stand-in for Google Mobile Ads' AdView (play-services-ads is not served here): a banner slot. It
// never loads an ad: each loadAd reports "no fill" to the app's AdListener on the main thread, so the
// app's no-ad path runs. Like the SDK's view it measures to its ad size while it has no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   private AdSize adSize;
   private String adUnitId;
   private AdListener adListener;
   private boolean destroyed;

   public AdView(Context context) {
      super(context);
   }

   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void setAdSize(AdSize adSize) {
      this.adSize = adSize;
      requestLayout();
   }

   public AdSize getAdSize() {
      return adSize;
   }

   public void setAdUnitId(String adUnitId) {
      this.adUnitId = adUnitId;
   }

   public String getAdUnitId() {
      return adUnitId;
   }

   public void setAdListener(AdListener adListener) {
      this.adListener = adListener;
   }

   public void loadAd(AdRequest request) {
      mainHandler.post(() -> {
         if (!destroyed && adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show.", "com.google.android.gms.ads"));
         }
      });
   }

   public void pause() {
   }

   public void resume() {
   }

   public void destroy() {
      destroyed = true;
      mainHandler.removeCallbacksAndMessages(null);
      removeAllViews();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (getChildCount() == 0 && adSize != null) {
         int width = adSize.getWidthInPixels(getContext());
         int height = adSize.getHeightInPixels(getContext());
         setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
      } else {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
   }
}
