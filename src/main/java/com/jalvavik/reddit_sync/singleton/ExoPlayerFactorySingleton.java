/*
 * Builds and keeps the data source factories used for ExoPlayer playback: an OkHttp-backed
 * factory, a cache factory that reads through the shared video cache, and a default factory on the
 * application context. On each call, getDataSourceFactory picks either the cache factory or the
 * default one from the current cacheStreamingVideos setting. Toggling that setting therefore takes
 * effect without rebuilding anything.
 */
package com.jalvavik.reddit_sync.singleton;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.jalvavik.reddit_sync.RedditApplication;

import app.util2.AppLog;

import app.http.HttpClients;

import cache.VideoCacheProvider;

public class ExoPlayerFactorySingleton {
    private final static Object lock = new Object();
    private static ExoPlayerFactorySingleton instance;

    final OkHttpDataSource.Factory okHttpFactory;
    final CacheDataSource.Factory cacheFactory;
    final DataSource.Factory defaultFactory;

    public static ExoPlayerFactorySingleton getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ExoPlayerFactorySingleton();
            }
            return instance;
        }
    }

    /**
     * Public, so instances can be built beside the shared one. Each instance creates its own three
     * factories.
     */
    public ExoPlayerFactorySingleton() {
        okHttpFactory = new OkHttpDataSource.Factory(HttpClients.getClient());

        cacheFactory = new CacheDataSource.Factory();
        cacheFactory.setCache(VideoCacheProvider.getInstance().getCache());
        // Data not found in the cache is fetched through the OkHttp factory.
        cacheFactory.setUpstreamDataSourceFactory(okHttpFactory);

        defaultFactory = new DefaultDataSource.Factory(RedditApplication.getAppContext());
    }

    public DataSource.Factory getDataSourceFactory() {
        if (SettingsSingleton.getCurrentSettings().cacheStreamingVideos) {
            AppLog.logDebugTagged("ExoplayerFactorySingleton", "Using streaming cache source");
            return this.cacheFactory;
        }
        AppLog.logDebugTagged("ExoplayerFactorySingleton", "Using default source");
        return this.defaultFactory;
    }

    public OkHttpDataSource.Factory getOkHttpFactory() {
        return okHttpFactory;
    }
}
