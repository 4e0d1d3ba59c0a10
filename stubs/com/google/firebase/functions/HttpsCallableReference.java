// Stand-in for Firebase Cloud Functions' HttpsCallableReference (firebase-functions is not served
// here): one named callable. Calling it never succeeds; the task fails with UNAVAILABLE.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {
   private final String name;

   HttpsCallableReference(String name) {
      this.name = name;
   }

   public Task<HttpsCallableResult> call(Object data) {
      return Tasks.forException(new FirebaseFunctionsException(
            "Callable '" + name + "' is unavailable: no Cloud Functions backend", FirebaseFunctionsException.Code.UNAVAILABLE));
   }

   public Task<HttpsCallableResult> call() {
      return call(null);
   }
}
