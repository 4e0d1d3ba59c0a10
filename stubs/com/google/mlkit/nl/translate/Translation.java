// Stand-in for ML Kit's Translation entry point (translate is not served here). On-device
// translation is unavailable here: no model can be downloaded and no text translated; both tasks fail
// with MlKitException UNAVAILABLE, so the app shows its own error.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.model.DownloadConditions;

public final class Translation {
   private Translation() {
   }

   public static Translator getClient(TranslatorOptions options) {
      return new Translator() {
         @Override
         public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
            return Tasks.forException(new MlKitException("Translation models are unavailable on this device", MlKitException.UNAVAILABLE));
         }

         @Override
         public Task<String> translate(String input) {
            return Tasks.forException(new MlKitException("Translation is unavailable on this device", MlKitException.UNAVAILABLE));
         }

         @Override
         public void close() {
         }
      };
   }
}
