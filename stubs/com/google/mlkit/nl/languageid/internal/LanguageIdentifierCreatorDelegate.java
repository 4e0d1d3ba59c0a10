// Stand-in for ML Kit language identification's internal creator interface (language-id is not
// served here): makes a LanguageIdentifierDelegate; the one of highest priority is used.
package com.google.mlkit.nl.languageid.internal;

import android.content.Context;

import com.google.mlkit.nl.languageid.LanguageIdentificationOptions;

public interface LanguageIdentifierCreatorDelegate {
   int getPriority();

   LanguageIdentifierDelegate create(Context context, LanguageIdentificationOptions options);
}
