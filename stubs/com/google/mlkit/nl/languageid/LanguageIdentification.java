// Stand-in for ML Kit language identification (language-id is not served here). Language
// identification is unavailable here: every identifyLanguage task fails with MlKitException
// UNAVAILABLE, so the app takes its own fallback path.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;

public final class LanguageIdentification {
   private LanguageIdentification() {
   }

   public static LanguageIdentifier getClient() {
      return getClient(new LanguageIdentificationOptions.Builder().build());
   }

   public static LanguageIdentifier getClient(LanguageIdentificationOptions options) {
      return new LanguageIdentifier() {
         @Override
         public Task<String> identifyLanguage(String text) {
            return Tasks.forException(new MlKitException("Language identification is unavailable on this device", MlKitException.UNAVAILABLE));
         }

         @Override
         public void close() {
         }
      };
   }
}
