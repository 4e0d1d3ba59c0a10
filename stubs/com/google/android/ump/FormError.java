// Stand-in for Google's User Messaging Platform FormError (the UMP SDK is not served here): why a
// consent request or form failed.
package com.google.android.ump;

public class FormError {
   public @interface ErrorCode {
      int INTERNAL_ERROR = 1;
      int INTERNET_ERROR = 2;
      int INVALID_OPERATION = 3;
      int TIME_OUT = 4;
   }

   private final int errorCode;
   private final String message;

   public FormError(int errorCode, String message) {
      this.errorCode = errorCode;
      this.message = message;
   }

   public int getErrorCode() {
      return errorCode;
   }

   public String getMessage() {
      return message;
   }
}
