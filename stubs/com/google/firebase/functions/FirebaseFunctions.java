// Stand-in for Firebase Cloud Functions (firebase-functions is not served here). There is no
// functions backend here: every callable's task fails with UNAVAILABLE, so the paid-tier, purchase,
// backup, tag and paint callables never succeed and purchase checks refuse.
package com.google.firebase.functions;

public class FirebaseFunctions {
   private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

   private FirebaseFunctions() {
   }

   public static FirebaseFunctions getInstance() {
      return INSTANCE;
   }

   public HttpsCallableReference getHttpsCallable(String name) {
      return new HttpsCallableReference(name);
   }
}
