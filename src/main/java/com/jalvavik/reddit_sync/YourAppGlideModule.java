package com.jalvavik.reddit_sync;

import android.content.Context;

import cache.InternalStorageCacheFactory;

import com.bumptech.glide.b_2;
import com.bumptech.glide.c_2;

import app.util2.AppLog;

import decode.BitmapFormat;

import glidemodule.BaseGlideModule;

import app.http.HttpClients;

import java.io.InputStream;

import app.loader.UrlModel;

import registry.ComponentRegistry;

import request.LoadOptions;

public class YourAppGlideModule extends BaseGlideModule {
   @Override
   public void registerComponents(Context context, b_2 glide, ComponentRegistry registry) {
      super.registerComponents(context, glide, registry);
      // Runs after super, so UrlModel-to-InputStream loads go through the shared HttpClients
      // client and not the base registration.
      registry.replace(UrlModel.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.b_2.a_2(HttpClients.getClient()) {
      });
      AppLog.logDebug("Setting up glide with OkHTTP");
   }

   @Override
   public void applyOptions(Context context, c_2 builder) {
      AppLog.logDebug("Glide default setup: " + context);
      // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 and keeps no alpha.
      builder.c(new LoadOptions().format(BitmapFormat.PREFER_RGB_565));
      // 734003200 bytes = 700 × 1024 × 1024, a 700 MiB disk cache in "newGlideCache".
      builder.d(new InternalStorageCacheFactory(context, "newGlideCache", 734003200));
   }
}
