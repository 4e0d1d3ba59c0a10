// Stand-in for Firebase Cloud Functions' FirebaseFunctionsException (firebase-functions is not
// served here): the failure every callable reports here.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException {
   public enum Code {
      UNAVAILABLE
   }

   private final Code code;

   FirebaseFunctionsException(String message, Code code) {
      super(message);
      this.code = code;
   }

   public Code getCode() {
      return code;
   }
}
