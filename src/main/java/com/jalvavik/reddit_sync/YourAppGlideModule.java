/*
 * Sets up Glide so URL image loads use the shared HttpClients OkHttp client, decoded images prefer
 * a compact pixel format, and the disk cache sits in the app's internal cache directory under
 * newGlideCache.
 */
package com.jalvavik.reddit_sync;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import app.util2.AppLog;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.module.AppGlideModule;

import app.http.HttpClients;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.Registry;

import com.bumptech.glide.request.RequestOptions;

public class YourAppGlideModule extends AppGlideModule {
   @Override
   public void registerComponents(Context context, Glide glide, Registry registry) {
      super.registerComponents(context, glide, registry);
      // Runs after super, so GlideUrl-to-InputStream loads go through the shared HttpClients
      // client and not the base registration.
      registry.replace(GlideUrl.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(HttpClients.getClient()) {
      });
      AppLog.logDebug("Setting up glide with OkHTTP");
   }

   @Override
   public void applyOptions(Context context, GlideBuilder builder) {
      AppLog.logDebug("Glide default setup: " + context);
      // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 and keeps no alpha; being only a
      // preference, Glide may still decode with alpha where needed.
      builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
      // 734003200 bytes is 700 × 1024 × 1024, a 700 MiB cap.
      builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "newGlideCache", 734003200));
   }
}
