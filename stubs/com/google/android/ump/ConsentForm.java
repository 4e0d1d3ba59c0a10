// Stand-in for Google's User Messaging Platform ConsentForm (the UMP SDK is not served here). No
// consent form is required here, so none is ever loaded or shown.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
   void show(Activity activity, OnConsentFormDismissedListener listener);

   interface OnConsentFormDismissedListener {
      void onConsentFormDismissed(FormError error);
   }
}
