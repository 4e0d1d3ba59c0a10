// Stand-in for ML Kit language identification (language-id is not served here). With no model here
// it cannot tell any language, so every identifyLanguage task answers "und" (undetermined), as the
// real identifier does for text it cannot place, and the app takes its undetermined-language path.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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
            return Tasks.forResult(UNDETERMINED_LANGUAGE_TAG);
         }

         @Override
         public void close() {
         }
      };
   }
}
