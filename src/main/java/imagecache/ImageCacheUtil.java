package imagecache;

import app.cache3.ImageCache;

import com.bumptech.glide.Glide;

import com.jalvavik.reddit_sync.RedditApplication;

/**
 * Helpers for image caching: clear the app's image cache and Glide's disk cache, or preload an
 * image into Glide's cache.
 */
public final class ImageCacheUtil {

    /**
     * Clears the image caches
     */
    public static void clearCaches() {
        // Each clearCachesInternal call starts its own background thread for the Glide disk cache.
        clearCachesInternal();
        clearCachesInternal();
    }

    /**
     * Clears the image cache, and the Glide cache in the background
     */
    protected static void clearCachesInternal() {
        // Clears the app image cache at once on the calling thread, with 0 as the argument.
        ImageCache.clearOldCache(RedditApplication.getAppContext(), 0);
        // Glide's clearDiskCache must not run on the main thread, so it gets its own thread, and
        // this method returns before the clear finishes.
        new Thread() {
            public void run() {
                Glide.get(RedditApplication.getAppContext()).clearDiskCache();
            }
        }.start();
    }

    public static void preloadImage(String url) {
        // Downloads the URL into Glide's cache without showing it, using the application context
        // so the request is not tied to a screen's lifecycle.
        Glide.with(RedditApplication.getAppContext())
                .downloadOnly()
                .load(url)
                .preload();
    }
}
