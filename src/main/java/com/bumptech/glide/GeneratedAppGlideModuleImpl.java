package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalvavik.reddit_sync.YourAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for an app's AppGlideModule (this build runs no
 * annotation processors): Glide looks this class up by name when it starts and hands it the
 * options and registry, which it passes on to YourAppGlideModule.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
   private final YourAppGlideModule appGlideModule;

   public GeneratedAppGlideModuleImpl(Context context) {
      appGlideModule = new YourAppGlideModule();
   }

   @Override
   public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
      appGlideModule.applyOptions(context, builder);
   }

   @Override
   public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
      appGlideModule.registerComponents(context, glide, registry);
   }

   @Override
   public boolean isManifestParsingEnabled() {
      return appGlideModule.isManifestParsingEnabled();
   }

   @NonNull
   @Override
   Set<Class<?>> getExcludedModuleClasses() {
      return Collections.emptySet();
   }
}
