/*
 * Provides the Firebase project's API key, read from FirebaseOptions, as an injectable String.
 */
package app.firebase;

import com.google.firebase.FirebaseOptions;
import com.google.firebase.functions.dagger.Provides;

public final class FunctionsModule {
   @Provides
   public static String provideApiKey(FirebaseOptions options) {
      return options.getApiKey();
   }
}
