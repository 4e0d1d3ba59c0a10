// Stand-in for ExoPlayer's older OkHttp extension factory class (exoplayer extension-okhttp is not
// served here): makes OkHttpDataSources on the given OkHttp client with the given user agent.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {
   private final OkHttpDataSource.Factory factory;

   public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
      this.factory = new OkHttpDataSource.Factory(callFactory).setUserAgent(userAgent);
   }

   @Override
   public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
      factory.setDefaultRequestProperties(defaultRequestProperties);
      return this;
   }

   @Override
   public HttpDataSource createDataSource() {
      return factory.createDataSource();
   }
}
