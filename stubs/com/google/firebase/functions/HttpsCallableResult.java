// Stand-in for Firebase Cloud Functions' HttpsCallableResult (firebase-functions is not served
// here): the data a callable returned. No callable succeeds here, so none is ever made.
package com.google.firebase.functions;

public class HttpsCallableResult {
   private final Object data;

   HttpsCallableResult(Object data) {
      this.data = data;
   }

   public Object getData() {
      return data;
   }
}
