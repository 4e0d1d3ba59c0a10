// Stand-in for ML Kit's "thin" language identifier back end (class zzb of the language-id thin
// artifact, which is not served here). The thin back end runs in Google Play services, which is not
// here, so it reports itself unavailable.
package com.google.mlkit.nl.languageid.thin.internal;

import android.content.Context;

import com.google.mlkit.common.MlKitException;
import com.google.mlkit.nl.languageid.LanguageIdentificationOptions;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierDelegate;

final class zzb implements LanguageIdentifierDelegate {
   zzb(Context context, LanguageIdentificationOptions options) {
   }

   @Override
   public void init() throws MlKitException {
      throw new MlKitException("Language identification is unavailable on this device", MlKitException.UNAVAILABLE);
   }

   @Override
   public String identifyLanguage(String text, float threshold) throws MlKitException {
      throw new MlKitException("Language identification is unavailable on this device", MlKitException.UNAVAILABLE);
   }

   @Override
   public void release() {
   }
}
