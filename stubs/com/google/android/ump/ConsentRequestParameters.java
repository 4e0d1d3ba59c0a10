// Stand-in for Google's User Messaging Platform ConsentRequestParameters (the UMP SDK is not served
// here): the settings of one consent-status request.
package com.google.android.ump;

public final class ConsentRequestParameters {
   private final boolean tagForUnderAgeOfConsent;

   private ConsentRequestParameters(Builder builder) {
      this.tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
   }

   public boolean isTagForUnderAgeOfConsent() {
      return tagForUnderAgeOfConsent;
   }

   public static final class Builder {
      private boolean tagForUnderAgeOfConsent;

      public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
         this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
         return this;
      }

      public ConsentRequestParameters build() {
         return new ConsentRequestParameters(this);
      }
   }
}
