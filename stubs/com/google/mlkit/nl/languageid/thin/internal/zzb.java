// Stand-in for ML Kit's "thin" language identifier back end (class zzb of play-services-mlkit-language-id).
// The real one hands the text to the language-id module inside Google Play services, which is not
// here; this one hands it to the optimaize language detector (com.optimaize.languagedetector, its
// built-in n-gram profiles) instead. ML Kit's served language-id-common calls it on its worker thread
// and answers "und" when no language reaches the threshold.
package com.google.mlkit.nl.languageid.thin.internal;

import android.content.Context;

import com.google.mlkit.common.MlKitException;
import com.google.mlkit.nl.languageid.IdentifiedLanguage;
import com.google.mlkit.nl.languageid.LanguageIdentificationOptions;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierDelegate;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class zzb implements LanguageIdentifierDelegate {
   private static LanguageDetector detector;

   zzb(Context context, LanguageIdentificationOptions options) {
   }

   @Override
   public void init() throws MlKitException {
      synchronized (zzb.class) {
         if (detector == null) {
            try {
               detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                     .withProfiles(new LanguageProfileReader().readAllBuiltIn()).build();
            } catch (IOException e) {
               throw new MlKitException("Failed to init language identifier.", MlKitException.UNAVAILABLE, e);
            }
         }
      }
   }

   @Override
   public List<IdentifiedLanguage> identifyPossibleLanguages(String text, float threshold) throws MlKitException {
      List<IdentifiedLanguage> languages = new ArrayList<>();
      for (DetectedLanguage language : detector.getProbabilities(CommonTextObjectFactories.forDetectingOnLargeText().forText(text))) {
         if (language.getProbability() >= threshold) {
            languages.add(new IdentifiedLanguage(language.getLocale().getLanguage(), (float) language.getProbability()));
         }
      }
      return languages;
   }

   @Override
   public void release() {
   }
}
