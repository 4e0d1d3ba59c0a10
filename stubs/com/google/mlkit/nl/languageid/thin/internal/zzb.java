// Stand-in for ML Kit's "thin" language identifier back end (class zzb of play-services-mlkit-language-id).
// The real one hands the text to the language-id module inside Google Play services, which is not
// here; this one hands it to the optimaize language detector (com.optimaize.languagedetector: its
// built-in n-gram profiles, and its short-text profiles for a short text, as its authors advise).
// ML Kit's served language-id-common calls it on its worker thread and answers "und" when no
// language reaches the threshold.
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
import java.util.Arrays;
import java.util.List;

final class zzb implements LanguageIdentifierDelegate {
   /** Below this length the short-text profiles tell better (the full ones read "Glad it helped." as Breton). */
   private static final int SHORT_TEXT = 120;
   private static final List<String> SHORT_TEXT_LANGUAGES = Arrays.asList("cs", "da", "de", "en", "es", "fi", "fr", "id", "it",
         "nl", "no", "pl", "pt", "ro", "sv", "tr", "vi");
   private static LanguageDetector detector;
   private static LanguageDetector shortTextDetector;

   zzb(Context context, LanguageIdentificationOptions options) {
   }

   @Override
   public void init() throws MlKitException {
      synchronized (zzb.class) {
         if (detector == null) {
            try {
               detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                     .withProfiles(new LanguageProfileReader().readAllBuiltIn()).build();
               shortTextDetector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                     .withProfiles(new LanguageProfileReader().read("languages.shorttext", SHORT_TEXT_LANGUAGES)).build();
            } catch (IOException e) {
               throw new MlKitException("Failed to init language identifier.", MlKitException.UNAVAILABLE, e);
            }
         }
      }
   }

   @Override
   public List<IdentifiedLanguage> identifyPossibleLanguages(String text, float threshold) throws MlKitException {
      List<IdentifiedLanguage> languages = new ArrayList<>();
      LanguageDetector reader = text.length() < SHORT_TEXT ? shortTextDetector : detector;
      for (DetectedLanguage language : reader.getProbabilities(CommonTextObjectFactories.forDetectingOnLargeText().forText(text))) {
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
