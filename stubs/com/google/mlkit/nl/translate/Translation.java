// Stand-in for ML Kit's Translation entry point (translate is not served here). No translation model
// can be had here, so the stand-in has none to run: the model download completes at once and
// translate hands back the text unchanged. Both answer from ML Kit's worker thread, as ML Kit does,
// so the app's listeners run later on the main thread.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;

public final class Translation {
   private Translation() {
   }

   public static Translator getClient(TranslatorOptions options) {
      return new Translator() {
         @Override
         public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
            return Tasks.call(MLTaskExecutor.workerThreadExecutor(), () -> null);
         }

         @Override
         public Task<String> translate(String input) {
            return Tasks.call(MLTaskExecutor.workerThreadExecutor(), () -> input);
         }

         @Override
         public void close() {
         }
      };
   }
}
