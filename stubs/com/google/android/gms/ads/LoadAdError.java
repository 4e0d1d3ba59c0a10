// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not served here): why an ad
// request failed. Here every request fails with "no fill".
package com.google.android.gms.ads;

public final class LoadAdError {
   private final int code;
   private final String message;
   private final String domain;

   public LoadAdError(int code, String message, String domain) {
      this.code = code;
      this.message = message;
      this.domain = domain;
   }

   public int getCode() {
      return code;
   }

   public String getMessage() {
      return message;
   }

   public String getDomain() {
      return domain;
   }

   @Override
   public String toString() {
      return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\", \"Domain\": \"" + domain + "\" }";
   }
}
