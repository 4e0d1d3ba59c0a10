// Stand-in for Google's User Messaging Platform ConsentInformation (the UMP SDK is not served here):
// the user's consent status. Here every update succeeds with "not required" and no form available.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
   void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
         OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

   int getConsentStatus();

   boolean isConsentFormAvailable();

   @interface ConsentStatus {
      int UNKNOWN = 0;
      int NOT_REQUIRED = 1;
      int REQUIRED = 2;
      int OBTAINED = 3;
   }

   interface OnConsentInfoUpdateSuccessListener {
      void onConsentInfoUpdateSuccess();
   }

   interface OnConsentInfoUpdateFailureListener {
      void onConsentInfoUpdateFailure(FormError error);
   }
}
