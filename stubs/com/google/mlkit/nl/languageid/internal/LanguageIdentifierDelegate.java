// Stand-in for ML Kit language identification's internal delegate interface (language-id is not
// served here): one back end that identifies languages.
package com.google.mlkit.nl.languageid.internal;

import com.google.mlkit.common.MlKitException;

public interface LanguageIdentifierDelegate {
   void init() throws MlKitException;

   String identifyLanguage(String text, float threshold) throws MlKitException;

   void release();
}
