// Stand-in for ML Kit's "thin" language identification registrar (play-services-mlkit-language-id,
// not built in here, see zzb): offers the ThinLanguageIdentifierCreator to ML Kit's components, where
// language-id-common's LanguageIdRegistrar picks its delegate creator. Declared in the manifest.
package com.google.mlkit.nl.languageid.thin.internal;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierCreatorDelegate;

import java.util.Collections;
import java.util.List;

public class ThinLanguageIdRegistrar implements ComponentRegistrar {
   @Override
   public List<Component<?>> getComponents() {
      return Collections.singletonList(Component.intoSetBuilder(LanguageIdentifierCreatorDelegate.class)
            .factory(container -> new ThinLanguageIdentifierCreator()).build());
   }
}
