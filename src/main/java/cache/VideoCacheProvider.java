package cache;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.jalvavik.reddit_sync.RedditApplication;

import java.io.File;

/**
 * The one disk cache that streamed videos are read through (ExoPlayer's SimpleCache, which allows
 * a single instance per folder). Created on first use in the app's cache folder; the least
 * recently used videos are evicted once it passes its size.
 */
public final class VideoCacheProvider {
   private static final long MAX_BYTES = 200L * 1024L * 1024L;
   private static final Object LOCK = new Object();
   private static VideoCacheProvider instance;

   private final SimpleCache cache;

   private VideoCacheProvider() {
      File folder = new File(RedditApplication.getAppContext().getCacheDir(), "video_cache");
      cache = new SimpleCache(folder, new LeastRecentlyUsedCacheEvictor(MAX_BYTES), new StandaloneDatabaseProvider(RedditApplication.getAppContext()));
   }

   public static VideoCacheProvider getInstance() {
      synchronized (LOCK) {
         if (instance == null) {
            instance = new VideoCacheProvider();
         }
         return instance;
      }
   }

   public Cache getCache() {
      return cache;
   }
}
