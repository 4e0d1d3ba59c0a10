/*
 * Supplies language-identifier delegates on request: each create call builds a new zzb from the
 * given context and options, with nothing cached between calls, and getPriority reports 0 as its
 * ClientPriority value.
 */
package com.google.mlkit.nl.languageid.thin.internal;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.mlkit.common.sdkinternal.ClientPriority;
import com.google.mlkit.nl.languageid.LanguageIdentificationOptions;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierCreatorDelegate;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierDelegate;

@KeepForSdk
public class ThinLanguageIdentifierCreator implements LanguageIdentifierCreatorDelegate {
   @Override
   @ClientPriority
   public final int getPriority() {
      return 0;
   }

   @Override
   public final LanguageIdentifierDelegate create(Context context, LanguageIdentificationOptions options) {
      return new zzb(context, options);
   }
}
