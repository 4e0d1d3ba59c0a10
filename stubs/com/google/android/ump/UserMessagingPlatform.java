// Stand-in for Google's User Messaging Platform entry point (the UMP SDK is not served here). The
// consent information reports that no consent form is required (status NOT_REQUIRED after an update,
// no form available), and loading a form fails, since there is none. Callbacks run on the main
// thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
   private static final Handler MAIN = new Handler(Looper.getMainLooper());
   private static ConsentInformation consentInformation;

   private UserMessagingPlatform() {
   }

   public static synchronized ConsentInformation getConsentInformation(Context context) {
      if (consentInformation == null) {
         consentInformation = new NoFormConsentInformation();
      }
      return consentInformation;
   }

   public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
         OnConsentFormLoadFailureListener onFailure) {
      MAIN.post(() -> onFailure.onConsentFormLoadFailure(
            new FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built.")));
   }

   public interface OnConsentFormLoadSuccessListener {
      void onConsentFormLoadSuccess(ConsentForm form);
   }

   public interface OnConsentFormLoadFailureListener {
      void onConsentFormLoadFailure(FormError error);
   }

   private static final class NoFormConsentInformation implements ConsentInformation {
      private volatile int status = ConsentStatus.UNKNOWN;

      @Override
      public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
         MAIN.post(() -> {
            status = ConsentStatus.NOT_REQUIRED;
            onSuccess.onConsentInfoUpdateSuccess();
         });
      }

      @Override
      public int getConsentStatus() {
         return status;
      }

      @Override
      public boolean isConsentFormAvailable() {
         return false;
      }
   }
}
